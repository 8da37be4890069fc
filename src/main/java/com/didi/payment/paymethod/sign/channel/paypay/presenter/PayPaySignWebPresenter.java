/*
 * Polls the server for the outcome of a signing, driving the queries with a CountDownTimer.
 * startPolling replaces any running timer, shows loading, and queries on each tick.
 * queryPollingStatus sends the request; on status 1 or 2 it closes loading, shows the hint message
 * and cancels the shared timer field. Any other status, a non-zero errNo or a network failure
 * leaves polling running until the timer ends.
 */
package com.didi.payment.paymethod.sign.channel.paypay.presenter;

import android.os.CountDownTimer;

import com.didi.payment.paymethod.server.global.GlobalPayMethodModel;
import com.didi.payment.paymethod.server.global.IGlobalPayMethodModel;
import com.didi.payment.paymethod.server.global.request.SignPollingQueryReq;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didi.payment.paymethod.sign.channel.paypay.contract.PayPaySignWebContract;
import com.didi.sdk.fastframe.model.ResultCallback;

import java.io.IOException;

public class PayPaySignWebPresenter implements PayPaySignWebContract.Presenter {
    /**
     * 签约渠道
     */
    public final static int CHANNEL_ID = 182;
    public CountDownTimer timer;
    public PayPaySignWebContract.View view;
    public IGlobalPayMethodModel model;

    public PayPaySignWebPresenter(PayPaySignWebContract.View view) {
        this.view = view;
        this.model = new GlobalPayMethodModel(view.getActivity());
    }

    @Override
    public void startPolling(final int timeout, final int pollTime) {
        // A non-positive timeout or interval returns without showing loading or touching an
        // existing timer.
        if (timeout <= 0 || pollTime <= 0) {
            return;
        }
        // Cancelling first keeps a single timer querying, so a second call restarts the countdown.
        if (null != timer) {
            timer.cancel();
        }
        view.showLoadingDialog();
        //开启轮询
        timer = new CountDownTimer(timeout * 1000, pollTime * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining whole seconds are sent as pollingTimes, not a count of queries:
                // 41500 ms left sends 41.
                int seconds = (int) (millisUntilFinished / 1000);
                queryPollingStatus(seconds);
            }
            @Override
            public void onFinish() {
                // When time runs out the dialog closes before one last query, which passes the
                // full timeout value.
                view.dismissLoadingDialog();
                queryPollingStatus(timeout);
            }
        };
        timer.start();
    }

    public final void queryPollingStatus(int pollingTimes) {
        SignPollingQueryReq pollingReq = new SignPollingQueryReq();
        pollingReq.channelId = CHANNEL_ID;
        pollingReq.pollingTimes = pollingTimes;
        model.signPollingQuery(pollingReq,new ResultCallback<SignPollingQueryResp>() {
            @Override
            public void onSuccess(SignPollingQueryResp response) {
                if (null == response || response.errNo != 0) {
                    return;
                }
                // 轮询状态 2 失败，关闭loading，停止轮询
                switch (response.status) {
                    case 1:
                        view.dismissLoadingDialog();
                        view.showSuccessMessage(response.hintMsg);
                        timer.cancel();
                        break;
                    case 2:
                        view.dismissLoadingDialog();
                        view.showFailureMessage(response.hintMsg);
                        timer.cancel();
                        break;
                    default:
                        break;
                }
            }

            public void onFailure(IOException e) {
            }
        });
    }
}
