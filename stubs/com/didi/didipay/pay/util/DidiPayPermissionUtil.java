/* Stand-in for the wallet SDK's utilities (outside code): camera permission for the card scan, answered as {"enabled": bool}. */
package com.didi.didipay.pay.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class DidiPayPermissionUtil {
    public static final int REQUEST_CODE_OCR = 0x0D1D;

    public interface PermissionCallback {
        void onRequestPermissionsResult(JSONObject result);
    }

    public static void hasOcrPermission(Activity activity, PermissionCallback callback) {
        callback.onRequestPermissionsResult(answer(granted(activity)));
    }

    /** Asks for the camera when it is not granted; the answer is the state at the time of asking. */
    public static void requestOcrPermission(Activity activity, PermissionCallback callback) {
        boolean granted = granted(activity);
        if (!granted) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_OCR);
        }
        callback.onRequestPermissionsResult(answer(granted));
    }

    private static boolean granted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private static JSONObject answer(boolean enabled) {
        JSONObject json = new JSONObject();
        try {
            json.put("enabled", enabled);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
