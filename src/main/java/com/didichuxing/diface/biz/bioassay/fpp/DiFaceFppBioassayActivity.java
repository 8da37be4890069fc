package com.didichuxing.diface.biz.bioassay.fpp;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.core.DiFaceResult;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * The liveness vendor's check (the default plan). It runs only under a valid vendor licence;
 * without one the check ends as an authorization failure.
 */
public class DiFaceFppBioassayActivity extends DFBaseAct {

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreateInit() {
        long now = System.currentTimeMillis() / 1000;
        if (new LivenessLicenseManager(this).checkCachedLicense() <= now) {
            setResult(RESULT_CANCELED);
            finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
            return;
        }
        // The vendor's detector is native and is not in this build.
        setResult(RESULT_CANCELED);
        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_ALPHA_SDK));
    }
}
