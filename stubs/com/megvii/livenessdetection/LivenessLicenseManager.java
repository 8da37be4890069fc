// Stand-in for the face-liveness vendor's licence store. The vendor's licence check is not in this
// build: no licence is ever valid (expiry 0), and a licence text from the server is refused (0).
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** Expiry (seconds since 1970) of the stored licence; 0 when there is none. */
    public long checkCachedLicense() {
        return 0;
    }

    /** Stores the licence and returns its expiry; 0 when it is not accepted. */
    public long setLicense(String license) {
        return 0;
    }
}
