package com.didi.unifylogin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the agreement (law) pages of the login screens.
 */
public final class CertificationController {
    private CertificationController() {
    }

    /** Shows the agreement at url in the browser; nothing when there is no activity or browser. */
    public static void loadLawStatus(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LoginLog.write("CertificationController", "no browser for " + url);
        }
    }
}
