/* Stand-in for the on-device speech engine SDK (outside code): progress of a synthesis. */
package com.didi.speechsynthesizer;

import com.didi.speechsynthesizer.publicutility.SpeechError;

public interface SpeechSynthesizerListener {
    default void onStartWorking(SpeechSynthesizer synthesizer) {
    }

    default void onSpeechStart(SpeechSynthesizer synthesizer) {
    }

    default void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean finished) {
    }

    default void onSpeechProgressChanged(SpeechSynthesizer synthesizer, byte[] data, int progress) {
    }

    default void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
    }

    default void onSpeechPause(SpeechSynthesizer synthesizer) {
    }

    default void onSpeechResume(SpeechSynthesizer synthesizer) {
    }

    default void onSpeechFinish(SpeechSynthesizer synthesizer) {
    }

    default void onCancel(SpeechSynthesizer synthesizer) {
    }

    default void onError(SpeechSynthesizer synthesizer, SpeechError error) {
    }
}
