package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * Base of the card pages: the view side that their presenters share (context, toasts and one
 * loading dialog at a time, which also carries the presenters' progress messages).
 */
public abstract class GlobalBaseActivity extends FragmentActivity {

    private ProgressDialogFragment mLoadingDialog;

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.showShortInfo(this, text);
        }
    }

    public void showErrorMessage(String errorMessage) {
        showLoadingDialog(errorMessage);
    }

    public void showLoadingDialog(String message) {
        dismissLoadingDialog();
        if (isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialogFragment();
        mLoadingDialog.setContent(message, false);
        mLoadingDialog.show(getSupportFragmentManager(), "loading");
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
            mLoadingDialog = null;
        }
    }
}
