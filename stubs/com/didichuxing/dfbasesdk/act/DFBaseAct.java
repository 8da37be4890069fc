/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.act.DFBaseAct: the SDK screens' base
 * activity: optional full screen, layout and title by resource id, then onCreateInit; requestTask
 * runs doTask; a blocking progress dialog. */
package com.didichuxing.dfbasesdk.act;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.didichuxing.dfbasesdk.utils.DfLoading;

public abstract class DFBaseAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
        onCreateInit();
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected abstract void onCreateInit();

    protected abstract int getLayoutResId();

    protected abstract int getTitleResId();

    protected void requestTask() {
        doTask();
    }

    protected void doTask() {
    }

    protected void showProgress() {
        DfLoading.show(this);
    }

    protected void hideProgress() {
        DfLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
