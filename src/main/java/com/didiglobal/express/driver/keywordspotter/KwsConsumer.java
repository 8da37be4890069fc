/*
 * Receives PCM byte chunks as a Supporter.Pcm16kConsumer and forwards each non-null chunk to
 * KeywordEntrance.INSTANCE.feedAudio; the provider setter keeps nothing.
 */
package com.didiglobal.express.driver.keywordspotter;

import com.didi.sdk.audiorecorder.helper.recorder.Supporter;

import org.jetbrains.annotations.Nullable;

public final class KwsConsumer implements Supporter.Pcm16kConsumer {
    @Override
    public void setPcm16kProvider(@Nullable Supporter.Pcm16kProvider pcm16kProvider) {
    }

    @Override
    public void onPcm16kFeed(@Nullable byte[] bytes, int i) {
        // Null chunks are dropped before feedAudio is called.
        if (bytes != null) {
            KeywordEntrance.INSTANCE.feedAudio(bytes);
        }
    }
}
