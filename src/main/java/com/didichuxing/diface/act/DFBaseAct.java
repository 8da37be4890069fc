package com.didichuxing.diface.act;

import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * Base of the face check's screens: finishWithResult ends the whole check with the result.
 */
public abstract class DFBaseAct extends com.didichuxing.dfbasesdk.act.DFBaseAct {

    @Override
    protected void onCreateInit() {
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    public void finishWithResult(DiFaceResult result) {
        DiFaceFacade.getInstance().exitSdk(result);
        finish();
    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }
}
