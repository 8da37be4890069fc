package com.didichuxing.diface.biz.preguide;

import android.content.Intent;
import android.view.View;

import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.appeal.AppealParam;
import com.didichuxing.diface.biz.bioassay.ShowCompareFailedDialog;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceFacade;

/**
 * Prepares the liveness plan the guide names (2: action check, 3: self liveness, else the
 * vendor's check), then shows the guide page, starts the detection, or offers the appeal.
 */
public class DFPreGuideAct extends DFBaseAct {

    private IPreGuideInit preGuideInit;
    private GuideResult guideResult;

    @Override
    protected int getLayoutResId() {
        return R.layout.df_act_pre_guide;
    }

    @Override
    protected void onCreateInit() {
        guideResult = (GuideResult) getIntent().getSerializableExtra(GuideHelper.GUIDE_RESULT_KEY);
        int alivePlan = guideResult != null && guideResult.data != null && guideResult.data.result != null
                ? guideResult.data.result.alivePlan : 0;
        if (alivePlan == GuideHelper.PLAN_BIOASSAY) {
            preGuideInit = new AlphaPreGuideInit(this);
        } else if (alivePlan == 3) {
            preGuideInit = new AlphaLivenessPreGuideInit(this);
        } else {
            preGuideInit = new FppPreGuideInit(this, new GuideHelper(this));
        }
        findViewById(R.id.df_pre_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetection(guideResult);
            }
        });
        preGuideInit.startInit(guideResult);
    }

    /** Shows this screen's guide; its button starts the detection. */
    public void showGuidePage(GuideResult guideResult) {
        this.guideResult = guideResult;
        findViewById(R.id.df_pre_guide_content).setVisibility(View.VISIBLE);
    }

    public void startDetection(GuideResult guideResult) {
        preGuideInit.jumpToNext(this, guideResult);
    }

    /** The check can't go on: the failure is shown with the appeal page the server named. */
    public void showAppeal(int type, String message, String offlineLink, String[] highlightKeys) {
        AppealParam appealParam = new AppealParam();
        appealParam.sessionId = DiFaceFacade.getInstance().getSessionId();
        appealParam.appealInfo = offlineLink;
        ShowCompareFailedDialog.showCompareFailed(this, type, message == null ? "" : message, appealParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GuideHelper.PLAN_FPP) {
            finish();
        }
    }
}
