package com.weltetor.didispeech;

/**
 * 接口中内部类与嵌套interface，使用的时候可以 接口名.内部类名/接口名
 */
public interface VadSupporter {
    /**
     * 提供数据的接口
     */
    interface VADProvider {
        /**
         * 追加VAD数据消费者
         */
        void addConsumer(VADConsumer consumer);
    }

    /**
     * VAD数据消费者接口
     */
    interface VADConsumer {
        /**
         * vad 音频数据以及vad识别结果
         */
        void onAudioData(byte[] data, int offset, VadModel.SpeechStatus status);
    }
}
