/*
 * Screen shown after a failed face compare. start packs the code, message and appeal info into the
 * Intent, and onCreateInit reads them back and hands them to the compare-failed dialog.
 * createFailedResult maps a failure code to the result that the check ends with.
 */
package com.didichuxing.diface.biz.bioassay.fpp;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.appeal.AppealParam;
import com.didichuxing.diface.biz.bioassay.ShowCompareFailedDialog;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * The failed compare of a face check: shows why, offers an appeal when the server gave one, and
 * ends the check as failed.
 */
public class DFBioassayFailedAct extends DFBaseAct {

    private static final String KEY_CODE = "failed_code";
    private static final String KEY_MSG = "failed_msg";
    private static final String KEY_APPEAL = "appeal_param";

    /**
     * appealParam may be null; onCreateInit then uses an empty one.
     */
    public static void start(Context context, int failedCode, String msg, AppealParam appealParam) {
        Intent intent = new Intent(context, DFBioassayFailedAct.class);
        intent.putExtra(KEY_CODE, failedCode);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_APPEAL, appealParam);
        context.startActivity(intent);
    }

    /** 100004 is the server's own fault; every other code is a failed compare. */
    public static DiFaceResult createFailedResult(int failedCode) {
        // For example, 100004 gives FAILED_SERVER_ERROR with subCode 100004, and 100002 gives
        // FAILED_COMPARE_FAILED with subCode 100002.
        DiFaceResult.ResultCode code = failedCode == 100004
                ? DiFaceResult.ResultCode.FAILED_SERVER_ERROR : DiFaceResult.ResultCode.FAILED_COMPARE_FAILED;
        code.subCode = failedCode;
        return new DiFaceResult(code);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreateInit() {
        Intent intent = getIntent();
        AppealParam appealParam = (AppealParam) intent.getSerializableExtra(KEY_APPEAL);
        String msg = intent.getStringExtra(KEY_MSG);
        // A missing code reads as 0 and a missing message as empty text, so the dialog never
        // receives a null message or null appeal info.
        ShowCompareFailedDialog.showCompareFailed(this, intent.getIntExtra(KEY_CODE, 0), msg == null ? "" : msg,
                appealParam == null ? new AppealParam() : appealParam);
    }
}
