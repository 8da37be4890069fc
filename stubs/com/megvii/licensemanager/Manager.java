// Stand-in for the face-liveness vendor's licence manager: the context text a licence request
// carries. The vendor SDK is not in this build, so it only names the device and the request.
package com.megvii.licensemanager;

import android.content.Context;
import android.os.Build;

import com.megvii.livenessdetection.LivenessLicenseManager;

import org.json.JSONObject;

public class Manager {

    private final Context context;
    private LivenessLicenseManager licenseManager;

    public Manager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLicenseManager(LivenessLicenseManager manager) {
        this.licenseManager = manager;
    }

    /** {"uuid":..,"package":..,"model":..} */
    public String getContext(String uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("package", context.getPackageName());
            json.put("model", Build.MODEL);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
