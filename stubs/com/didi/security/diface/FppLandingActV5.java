// Stand-in for the face-liveness vendor's verify page (V5). It needs the vendor's capture file,
// which this build cannot produce: the flow ends with FACE_V5_ERROR.
package com.didi.security.diface;

import android.content.Context;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;

public final class FppLandingActV5 {

    private FppLandingActV5() {
    }

    public static void start(Context context, String bizToken, String livenessId, String livenessFilePath,
                             FppVerifyParamV5 param) {
        OneSdkManager.exitWithReport(OneSdkError.FACE_V5_ERROR, null);
    }
}
