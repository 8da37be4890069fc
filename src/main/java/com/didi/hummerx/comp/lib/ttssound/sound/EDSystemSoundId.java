/*
 * Names the ten bundled sound effects; SoundPoolManager uses each constant as the key to its
 * loaded SoundPool id.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

/**
 * Ordinals do not match Sound's integer codes (NEW_APPOINT_ORDER_VOICE is ordinal 3 but code 6),
 * so convert through Sound.play's switch, not ordinal().
 */
public enum  EDSystemSoundId {
        /**
         * 新订单音效
         */
        NEW_ORDER_EFFECT,

        /**
         * 抢单通知
         */
        NEW_SHAREORDER_VOICE,

        /**
         * 一口价专线单趟
         */
        NEW_EXCLUSIVE_ORDER_VOICE,

        /**
         * 预约订单
         */
        NEW_APPOINT_ORDER_VOICE,

        /**
         * 订单开始播放
         */
        ORDER_LISTEN_BEGIN,

        /**
         * 订单结束播放
         */
        ORDER_LISTEN_END,

        /**
         * 下班前音效
         */
        ORDER_FREETIME_WILLEND,

        /**
         * 订单取消音效
         */
        ORDER_CANCELLED,

        /**
         * 网络断开
         */
        NETWORK_BROKEN,

        /**
         * 接单
         */
        ACCEPT_ORDER_VOICE
    }
