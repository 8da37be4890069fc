// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): the camera preview's
// state callbacks, fed from zxing-android-embedded's CameraPreview.StateListener:
// a = preview sized, b = camera closed, c = camera error, d = preview stopped, e = preview started.
package com.didi.zxing.barcodescanner;

public final class CameraPreview {
    private CameraPreview() {
    }

    public interface StateListener {
        void a();

        void b();

        void c(Exception error);

        void d();

        void e();
    }

    static com.journeyapps.barcodescanner.CameraPreview.StateListener wrap(final StateListener listener) {
        return new com.journeyapps.barcodescanner.CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                listener.a();
            }

            @Override
            public void previewStarted() {
                listener.e();
            }

            @Override
            public void previewStopped() {
                listener.d();
            }

            @Override
            public void cameraError(Exception error) {
                listener.c(error);
            }

            @Override
            public void cameraClosed() {
                listener.b();
            }
        };
    }
}
