/*
 * Contracts for PCM flow: a provider fans raw byte chunks out to consumers, and errors reach
 * listeners. mDataSize of 320 bytes is 160 16-bit samples, which is 10 ms at 16 kHz.
 */
package com.weltetor.didispeech.framework;

public interface Supporter {
    int mDataSize = 2 * 160;
    interface ErrorObservable {
        void addErrorListener(OnErrorListener mErrorListener);
    }

    interface OnErrorListener {
        void onError(int errCode, String errMsg);
    }

    interface PcmProvider {
        void addConsumer(PcmConsumer listener);
        void removeConsumer(PcmConsumer listener);
        void feedPcm(byte[] data, int size);

        final byte[] mRefBuffer = new byte[mDataSize];
        final byte[] mAlgBuffer = new byte[mDataSize];
    }

    interface PcmConsumer {
        void onPcmFeed(byte[] data, int size);
    }
}
