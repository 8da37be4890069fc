/*
 * Sends a sign-cancel request for channel 182 and reports the outcome to the view. cancelSign
 * shows a loading dialog and hands the request to the model. Both callback paths dismiss the
 * dialog before showing any message. The view must already return an Activity at construction,
 * because the model is built from it.
 */
package com.didi.payment.paymethod.sign.channel.paypay.presenter;

import android.text.TextUtils;

import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.server.global.GlobalPayMethodModel;
import com.didi.payment.paymethod.server.global.IGlobalPayMethodModel;
import com.didi.payment.paymethod.server.global.request.SignCancelReq;
import com.didi.payment.paymethod.server.global.response.SignCancelResp;
import com.didi.payment.paymethod.sign.channel.paypay.contract.PayPaySignDetailContract;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class PayPaySignDetailPresenter implements PayPaySignDetailContract.Presenter{
    public PayPaySignDetailContract.View view;
    public IGlobalPayMethodModel model;
    /**
     * 解约渠道
     */
    public final static int CHANNEL_ID = 182;

    public PayPaySignDetailPresenter(PayPaySignDetailContract.View view) {
        this.view = view;
        this.model = new GlobalPayMethodModel(view.getActivity());
    }

    @Override
    public void cancelSign() {
        view.showLoadingDialog();
        SignCancelReq params = new SignCancelReq();
        params.channelId = CHANNEL_ID;
        model.signCancel(params, new RpcService.Callback<SignCancelResp>() {
            @Override
            public void onSuccess(SignCancelResp response) {
                view.dismissLoadingDialog();
                // A null response closes the dialog but shows no message at all.
                if (null == response) {
                    return;
                }
                if (response.errNo == 0) {
                    // An errNo of zero is success: the hint message is preferred, and errMsg is
                    // used when the hint is null or empty.
                    final String msg = TextUtils.isEmpty(response.hingMsg) ? response.errMsg : response.hingMsg;
                    view.showSuccessMessage(msg);
                } else {
                    view.showErrorMessage(response.errMsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                // A transport failure shows a fixed connection-error string from resources instead
                // of any server text.
                view.showErrorMessage(view.getActivity().getString(R.string.one_payment_global_net_toast_connectionerror));
            }
        });
    }
}
