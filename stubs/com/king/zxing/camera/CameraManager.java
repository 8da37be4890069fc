// Stand-in for ZXingLite (com.king.zxing.camera, not served): the camera and its torch. A device:
// no camera is opened here, so the torch stays off; t(on) reports that (off) to the listener.
package com.king.zxing.camera;

public class CameraManager {
    public interface OnTorchListener {
        void onTorchChanged(boolean isOpen);
    }

    private OnTorchListener torchListener;

    /** Sets the listener told each torch change. */
    public void s(OnTorchListener listener) {
        torchListener = listener;
    }

    /** Asks for the torch on or off; without a camera it stays off. */
    public void t(boolean on) {
        if (torchListener != null) {
            torchListener.onTorchChanged(false);
        }
    }
}
