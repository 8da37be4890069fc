/*
 * Singleton helper that checks the debuggable flag in the app's ApplicationInfo, returning false
 * for a null context.
 */
package com.didiglobal.carrot.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.jetbrains.annotations.Nullable;

public final class CarrotAppUtil {

    public static final CarrotAppUtil INSTANCE = new CarrotAppUtil();

    /**
     * 是否是Debug模式
     * @param context context
     * @return true 是，false 否
     * */
    public final boolean isDebuggable(@Nullable Context context){
        // A null context gives null info, so the check below returns false.
        ApplicationInfo info =  context != null ? context.getApplicationInfo() : null;
        try {
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable t){
            return false;
        }
    }
}
