package com.didichuxing.carface.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.dfbasesdk.utils.DfLoading;

/**
 * Base of the car-face screens: reads the intent (onParseIntent) before the layout is set, then
 * onContentReady and the screen's task (doTask). finishWithResult ends the whole check.
 */
public abstract class DiCarFaceBaseActivity extends DFBaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onParseIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onCreateInit() {
        onContentReady();
        requestTask();
    }

    protected void onParseIntent(Intent intent) {
    }

    protected void onContentReady() {
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    /** A menu of the screen's toolbar, 0 for none. */
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** The text of the blocking loading, 0 for none. */
    protected int getLoadingTextResId() {
        return 0;
    }

    protected void showLoading() {
        int textResId = getLoadingTextResId();
        DfLoading.show(this, textResId == 0 ? null : getString(textResId));
    }

    protected void hideLoading() {
        DfLoading.dismiss();
    }

    /** Ends the check with the result and closes this screen. */
    protected void finishWithResult(DiCarFaceResult result) {
        DiCarFaceManage.getInstance().finish(result);
        finish();
    }
}
