// Stand-in for ZXingLite (com.king.zxing.camera, not served): when the torch is used.
package com.king.zxing.camera;

public enum FrontLightMode {
    ON, AUTO, OFF
}
