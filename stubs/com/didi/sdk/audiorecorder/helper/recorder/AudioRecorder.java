// Stand-in for the audio-recorder SDK's recorder callbacks (record state, PCM stream, errors).
package com.didi.sdk.audiorecorder.helper.recorder;

public interface AudioRecorder {

    interface RecordListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();
    }

    /**
     * A record listener that also receives the raw PCM being recorded.
     */
    interface RecordListener2 extends RecordListener {
        void onGetPcmStream(byte[] buffer, int offset, int length);
    }

    interface OnErrorListener {
        void onError(int what);
    }
}
