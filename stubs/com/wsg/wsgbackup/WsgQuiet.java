// Stand-in for the silent security collector (device risk info; not rebuilt): it collects
// nothing, so the encoded info is empty.
package com.wsg.wsgbackup;

import android.content.Context;

public final class WsgQuiet {
    private WsgQuiet() {
    }

    /** init with the app context */
    public static void b(Context context) {
    }

    /** the collected info, encoded; none here */
    public static String r(boolean encrypt) {
        return "";
    }
}
