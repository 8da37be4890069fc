// Stand-in for the packaged eID (NFC identity card) reader. The reader is not in this build: a
// read fails at once with EID_INIT_FAIL.
package com.didichuxing.security.packeid;

import com.didi.safety.onesdk.OneSdkError;

import org.json.JSONObject;

public final class PackEidEntrance {

    public interface PackEidCallback {
        void onResult(OneSdkError error, JSONObject jsonObject);
    }

    private PackEidEntrance() {
    }

    public static void start(PackEidParam param, PackEidCallback callback) {
        callback.onResult(OneSdkError.EID_INIT_FAIL, null);
    }
}
