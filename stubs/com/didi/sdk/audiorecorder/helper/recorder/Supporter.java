// Stand-in for the audio-recorder SDK's PCM plumbing: consumers of the 8k/16k streams, the 16k
// provider, and sources that report errors.
package com.didi.sdk.audiorecorder.helper.recorder;

public interface Supporter {

    interface Pcm8kConsumer {
        void onPcm8kFeed(byte[] buffer, int length);
    }

    interface Pcm16kProvider {
        void addPcm16kConsumer(Pcm16kConsumer consumer);

        void removePcm16kConsumer(Pcm16kConsumer consumer);
    }

    interface Pcm16kConsumer {
        void setPcm16kProvider(Pcm16kProvider provider);

        void onPcm16kFeed(byte[] buffer, int length);
    }

    interface ErrorObservable {
        void setOnErrorListener(AudioRecorder.OnErrorListener listener);
    }
}
