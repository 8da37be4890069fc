/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.sensor.SensorDelegate: the motion
 * sensor collection the security report carries during a check (a device): f(context) prepares,
 * k() starts, h() stops. Nothing is collected here; it keeps whether collection runs. */
package com.didichuxing.dfbasesdk.sensor;

import android.content.Context;

public final class SensorDelegate {

    private static Context context;
    private static boolean collecting;

    private SensorDelegate() {
    }

    public static void f(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void k() {
        collecting = context != null;
    }

    public static void h() {
        collecting = false;
    }
}
