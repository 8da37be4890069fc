// Stand-in for the speech SDK's connectivity check.
package com.weltetor.didispeech.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
