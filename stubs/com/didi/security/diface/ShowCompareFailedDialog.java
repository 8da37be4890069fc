// Stand-in for the face SDK's "compare failed" prompt with its appeal entry: the user goes to the
// appeal (the H5 appeal page when the server gave one; the flow then ends as appeal under way) or
// leaves (the flow ends with the compare failure).
package com.didi.security.diface;

import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.security.diface.appeal.AppealParam;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;

public final class ShowCompareFailedDialog {

    private ShowCompareFailedDialog() {
    }

    public static void show(final DetectController controller, final AppealParam param) {
        if (controller == null) {
            OneSdkManager.exitWithReport(new OneSdkError(param.errCode, param.errMsg), null);
            return;
        }
        controller.getDialog().showRecognizeFailDialog(param.errMsg, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                if (!TextUtils.isEmpty(param.h5AppealUrl)) {
                    WebviewActUtils.open(OneSdkManager.getContext(), param.h5AppealUrl);
                    controller.onResult(OneSdkError.FACE_APPEAL_DOING, null);
                } else {
                    controller.onResult(new OneSdkError(param.errCode, param.errMsg), null);
                }
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                controller.onResult(new OneSdkError(param.errCode, param.errMsg), null);
            }
        });
    }
}
