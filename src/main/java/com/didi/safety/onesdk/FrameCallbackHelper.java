package com.didi.safety.onesdk;

/**
 * Hands the liveness preview frames to the caller's {@link PreviewDataCallback} (when the flow
 * was started with needVideoFrame), until the status turns CALLBACK_LAST.
 */
public class FrameCallbackHelper {
    private static final FrameCallbackHelper INSTANCE = new FrameCallbackHelper();

    private PreviewDataCallback callback;
    private PreviewCallbackStatus status = PreviewCallbackStatus.CALLBACK_ING;

    public static FrameCallbackHelper getInstance() {
        return INSTANCE;
    }

    /** A new callback starts a new hand-over. */
    public synchronized void setPreviewDataCallback(PreviewDataCallback callback) {
        this.callback = callback;
        this.status = PreviewCallbackStatus.CALLBACK_ING;
    }

    /** CALLBACK_LAST stops the hand-over: the callback is dropped. */
    public synchronized void setStatus(PreviewCallbackStatus status) {
        this.status = status;
        if (status == PreviewCallbackStatus.CALLBACK_LAST) {
            callback = null;
        }
    }

    /** A preview frame from the detector goes to the callback while the hand-over runs. */
    public synchronized void onPreviewFrame(byte[] data, int width, int height) {
        if (callback != null && status == PreviewCallbackStatus.CALLBACK_ING) {
            callback.onPreviewData(data, width, height);
        }
    }

    /** The caller's receiver of preview frames (NV21 data and its size). */
    public interface PreviewDataCallback {
        void onPreviewData(byte[] data, int width, int height);
    }
}
