/*
 * Requests runtime permissions by starting PermissionActivity with the permissions and a random
 * key in its intent, keeping the caller's listener in a static map under that key. fetchListener
 * removes the entry, so a key yields its listener once. The map is guarded by its own lock.
 * Helpers check grant results, check current grants and open the app's system settings page.
 */
package com.didi.nb_camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.didi.nb_camera.base.PermissionActivity;
import com.didi.nb_camera.base.callback.PermissionListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Asks for runtime permissions through PermissionActivity; listeners wait here under a key.
 */
public class PermissionsUtil {

    /**
     * Each entry stays until fetchListener removes it by key.
     */
    private static final Map<String, PermissionListener> listeners = new HashMap<>();

    /**
     * Already granted: the listener is told at once. Otherwise PermissionActivity asks.
     */
    public static void requestPermissions(Activity activity, PermissionListener listener, String... permissions) {
        // When all are already granted, no activity starts and the callback runs on the caller's
        // thread before this method returns.
        if (hasPermissions(activity, permissions)) {
            listener.onPermissionGranted(permissions);
            return;
        }
        // A random UUID keeps concurrent requests apart, so each request's listener is found by
        // its own key.
        String key = UUID.randomUUID().toString();
        synchronized (listeners) {
            listeners.put(key, listener);
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        intent.putExtra("showTip", true);
        activity.startActivity(intent);
    }

    /**
     * Removes and returns the listener stored under key.
     */
    public static PermissionListener fetchListener(String key) {
        if (key == null) {
            return null;
        }
        synchronized (listeners) {
            return listeners.remove(key);
        }
    }

    public static boolean isGranted(int[] grantResults) {
        // An empty array, which Android delivers when a request is interrupted, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null list asks for nothing and counts as granted; an empty array also returns true,
        // because the loop never runs.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Texts of the dialog shown when a permission is refused.
     */
    public static class TipInfo implements Serializable {
        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
