/*
 * Presenter for the card verification screen. It sends the amount for a card or removes the card
 * through CreditCardModel, and turns each response code into calls on the view. Each request shows
 * the view's loading dialog first and dismisses it as the first step of both the success and
 * failure callbacks. The view passed to the constructor must be non-null, since its context builds
 * the model and supplies the loading and error strings.
 */
package com.didi.payment.creditcard.global.presenter;

import android.text.TextUtils;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardVerifyContract;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalVerificationPresenter implements CreditCardVerifyContract.IPresenter {

    public CreditCardVerifyContract.IView view;
    public CreditCardModel model;

    public GlobalVerificationPresenter(CreditCardVerifyContract.IView view) {
        this.view = view;
        model = new CreditCardModel(view.getContext());
    }


    @Override
    public void submitVerification(String amount, String cardIndex, String productId) {

        // The fallback error text is read once before the request, so both callbacks can reuse it.
        String errorToast = view.getContext().getString(R.string.one_payment_creditcard_global_net_connerror);
        view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_loading));

        //submit verification number
        model.verifyWithdraw(amount, cardIndex, productId, new RpcService.Callback<WithdrawVerifyResult>() {
            @Override
            public void onSuccess(WithdrawVerifyResult withdrawVerifyResult) {
                view.dismissLoadingDialog();
                if (withdrawVerifyResult != null && withdrawVerifyResult.content != null) {

                    int errCode = withdrawVerifyResult.content.code;
                    String msg = withdrawVerifyResult.content.frontMsg;

                    // 100001 reports success; 100002 and 100003 both show the message and call
                    // onVerifyStart; 100004 shows an error dialog with the result's contact URL;
                    // any other code shows the generic error.
                    switch (errCode) {
                        case 100001:
                            view.showToast(msg);
                            view.onVerifySuccess();
                            break;

                        case 100002:
                        case 100003:
                            view.showToast(msg);
                            view.onVerifyStart();
                            break;

                        case 100004:
                            view.showErrorDialog(msg, withdrawVerifyResult.getContactH5Url());
                            break;

                        default:
                            view.showToast(errorToast);
                            break;
                    }

                } else {
                    // A missing result or content is reported the same way as a network failure.
                    view.showToast(errorToast);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                view.showToast(errorToast);
            }
        });
    }


    @Override
    public void removeCard(String cardIndex) {

        view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_loading));

        // Sends the fixed value 150 with the card index.
        model.cancelSign(150, cardIndex, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult signCancelResult) {
                view.dismissLoadingDialog();
                // A null result closes the dialog without showing any message.
                if (null == signCancelResult) {
                    return;
                }

                String msg;
                // hingMsg is preferred, and errMsg is used only when hingMsg is empty.
                if (TextUtils.isEmpty(signCancelResult.hingMsg)) {
                    msg = signCancelResult.errMsg;
                } else {
                    msg = signCancelResult.hingMsg;
                }

                // Only errNo 0 counts as removed. The listed codes fall through to default and,
                // like any other code, only show the message.
                switch (signCancelResult.errNo) {
                    case 0:
                        view.showToast(msg);
                        view.onRemoveSuccess();
                        break;
                    case 10601:
                    case 1020:
                    case 10403:
                    default:
                        view.showToast(msg);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A failed request only closes the dialog; no message is shown.
                view.dismissLoadingDialog();
            }
        });
    }

}
