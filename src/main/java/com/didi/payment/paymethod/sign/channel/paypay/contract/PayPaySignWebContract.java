/*
 * Pairs a presenter that polls sign status until a timeout with a view that shows loading and a
 * final success or failure message.
 */
package com.didi.payment.paymethod.sign.channel.paypay.contract;

import android.app.Activity;

public interface PayPaySignWebContract {
    interface Presenter {
        void startPolling(int timeout, final int pollTime);
    }
    interface View {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void showSuccessMessage(final String msg);
        void showFailureMessage(final String msg);
        Activity getActivity();
    }
}
