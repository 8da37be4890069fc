package com.didichuxing.diface.biz.bioassay.self_liveness;

import android.content.Intent;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.sdk.alphaface.AlphaFace;

/**
 * The silent liveness check (plan 3) on the on-device face engine. The engine is native and is
 * not in this build, so the check ends as an engine failure once the screen starts it.
 */
public class DiFaceSelfLivenessActivity extends DFBaseAct {

    public static void launch(DFBaseAct activity, GuideResult guideResult) {
        Intent intent = new Intent(activity, DiFaceSelfLivenessActivity.class);
        intent.putExtra(GuideHelper.GUIDE_RESULT_KEY, guideResult);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreateInit() {
        AlphaFace.context = getApplicationContext();
        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_ALPHA_SDK));
    }
}
