// Stand-in for ZXingLite (com.king.zxing, not served): told each scanned text; true = handled.
package com.king.zxing;

public interface OnCaptureCallback {
    boolean v(String result);
}
