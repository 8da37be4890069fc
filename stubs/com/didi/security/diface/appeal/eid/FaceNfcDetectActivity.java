// Stand-in for the face SDK's NFC ID-card reading screen: the eID NFC reader (a device and a
// vendor's reading service) is not in this build, so the screen ends the appeal at once with
// EID_INIT_FAIL, as the reader's own init failure would.
package com.didi.security.diface.appeal.eid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;

public class FaceNfcDetectActivity extends Activity {

    public static final String EXTRA_PARAMS = "params";

    public static void start(Context context, FaceNfcGuideResult guideResult) {
        Intent intent = new Intent(context, FaceNfcDetectActivity.class);
        intent.putExtra(EXTRA_PARAMS, guideResult);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        OneSdkManager.exitWithReport(OneSdkError.EID_INIT_FAIL, null);
    }
}
