/*
 * Pre-guide step for the self-liveness plan: it inherits the startInit of AlphaPreGuideInit2,
 * which skips the model check, and hands off to DiFaceSelfLivenessActivity.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaLivenessPreGuideInit extends AlphaPreGuideInit2{

    public AlphaLivenessPreGuideInit(DFPreGuideAct activity) {
        super(activity);
    }

    @Override
    public void jumpToNext(DFBaseAct activity, GuideResult guideResult) {
        //启动活体检测 DiFaceSelfLivenessActivity
        DiFaceSelfLivenessActivity.launch(activity, guideResult);

    }
}
