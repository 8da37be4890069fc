/*
 * Pairs a presenter that cancels a signed agreement with the view it drives through loading, error
 * and success feedback.
 */
package com.didi.payment.paymethod.sign.channel.paypay.contract;

import android.app.Activity;

public interface PayPaySignDetailContract {
    interface Presenter {
        void cancelSign();
    }
    interface View {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void showErrorMessage(final String msg);
        void showSuccessMessage(final String msg);
        Activity getActivity();
    }
}
