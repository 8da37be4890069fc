/* Stand-in for the device-id SDK's constants. Its encoded key is the vendor's secret and is not given here. */
package com.baidu.xclient.gdid;

public final class GdidConstants {
    public static final String ENCODED_KEY = "";

    private GdidConstants() {
    }
}
