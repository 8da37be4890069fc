/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.camera.ICamera: an open camera's
 * preview size. */
package com.didichuxing.dfbasesdk.camera;

public interface ICamera {

    int getPreviewWidth();

    int getPreviewHeight();
}
