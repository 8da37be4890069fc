/* Stand-in for the ShadowHook native inline-hook library (not served by the registry): k() is its
 * init, under the name the caller uses. Native hooking can't run on the JVM; init answers 0 (ok)
 * and hooks nothing. */
package com.bytedance.shadowhook;

public class ShadowHook {
    public static int k() {
        return 0;
    }
}
