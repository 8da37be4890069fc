// Stand-in for the capture SDK's device description sent with an init request (as its dataJson).
package com.didi.safety.onesdk.http;

import android.os.Build;

public class SystemParam {
    public String os = "android";
    public String osVersion = Build.VERSION.RELEASE;
    public String model = Build.MODEL;
    public String brand = Build.BRAND;
}
