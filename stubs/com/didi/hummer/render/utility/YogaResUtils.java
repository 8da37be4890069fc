// Stand-in for the Hummer SDK (com.didi.hummer): looks resources up by name.
package com.didi.hummer.render.utility;

import android.content.Context;

import com.didi.hummer.HummerSDK;

public class YogaResUtils {
    /** The id of a resource by name and type (in packageName, or the app's), 0 when absent. */
    public static int getResourceId(String name, String type, String packageName) {
        Context context = HummerSDK.appContext;
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type,
                packageName != null ? packageName : context.getPackageName());
    }

    public static int a(String name, String type, String packageName) {
        return getResourceId(name, type, packageName);
    }

    public static int r(String name, String type, String packageName) {
        return getResourceId(name, type, packageName);
    }
}
