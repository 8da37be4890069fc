package com.didi.hummerx.comp.lib.ttssound.model;

/**
 * 音频类型枚举
 * 0: MediaPlayer (系统音频)
 * 1: TTS (语音合成)
 */
public enum AudioType {

    /**
     * MediaPlayer 系统音频
     */
    MEDIA_PLAYER,

    /**
     * TTS 语音合成
     */
    TTS
}
