/*
 * Runs a card verification flow through the withdraw requests of CreditCardModel. An entry method
 * stores the host, request code and card fields, then queries page info. The result code of that
 * query either opens the verification screen, shows a toast, or shows a confirm dialog whose
 * button submits a withdraw. A withdraw answered with a pending code starts a CountDownTimer that
 * keeps querying the poll result until a final code opens the verification screen or shows a
 * message. The countDownTimer field is shared, so the polling callbacks can cancel the loop that
 * startPolling created.
 */
package com.didi.payment.creditcard.global.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.proxy.LoadingProxyHolder;
import com.didi.payment.base.view.PayBaseToast;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardVerificationActivity;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.open.DidiGlobalVerifyCardData;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalVerificationPrePresenter {
    /**
     * Set by startVerifyFromActivity before any request is sent; every callback reads it for
     * toasts, strings and dialogs.
     */
    public FragmentActivity activity;
    public int requestCode;
    public CreditCardModel model;
    public String cardIndex;
    public String cardNo;
    public String productId;
    /**
     * Holds the running poll timer. startPolling replaces it, and queryPollResult cancels it once
     * a final code arrives.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set only through startVerifyFromFragment. When it is non-null, openVerifyPage launches from
     * it instead of from the activity.
     */
    public Fragment fragment;

    /**
     * Does nothing when no loading proxy is registered, so it can be called on every path without
     * a check.
     */
    public final void dismissLoading() {
        if (LoadingProxyHolder.getLoadingProxy() != null) {
            LoadingProxyHolder.getLoadingProxy().dismissLoading();
        }
    }

    /**
     * Sends the withdraw for the stored cardIndex. When polling starts, loading stays visible
     * because a final poll code or the timer's onFinish dismisses it. Every other outcome
     * dismisses it here.
     */
    public final void submitWithdraw() {
        showLoading();

        model.requestWithdraw(cardIndex, new RpcService.Callback<WithdrawResult>() {
            @Override
            public void onSuccess(WithdrawResult withdrawResult) {
                if (withdrawResult != null && withdrawResult.content != null && withdrawResult.content.extend != null) {
                    int code = withdrawResult.content.code;
                    String msg = withdrawResult.content.frontMsg;

                    // If the extend list is empty, both values stay 0 and no polling starts.
                    int maxPollingTimes = 0;
                    int pollingFrequency = 0;
                    // Only the first extend entry supplies the polling settings.
                    if (withdrawResult.content.extend.size() > 0) {
                        maxPollingTimes = withdrawResult.content.extend.get(0).maxPollingTimes;
                        pollingFrequency = withdrawResult.content.extend.get(0).pollingFrequency;
                    }

                    // Codes 100002 and 100003 start polling only when both settings are positive.
                    // For example, code 100003 with maxPollingTimes 0 fails this test, is not
                    // 100001, and ends in the network error toast.
                    if ((code == 100002 || code == 100003) && maxPollingTimes > 0 && pollingFrequency > 0) {
                        startPolling(cardIndex, maxPollingTimes, pollingFrequency);
                    } else if (code == 100001) {
                        dismissLoading();
                        showToast(activity, msg);
                    } else {
                        dismissLoading();
                        showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
                    }

                } else {
                    showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }

    public final void startPolling(final String cardIndex, final int maxPollingTimes, final int pollingFrequency) {
        if (maxPollingTimes > 0 && pollingFrequency > 0) {

            // Cancelling the old timer keeps a single polling loop alive if a withdraw is
            // submitted again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // query the result once per polling interval until the maximum number of polls is reached
            countDownTimer = new CountDownTimer(maxPollingTimes * pollingFrequency * 1000, pollingFrequency * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The second argument is the remaining time in whole seconds, for example 9
                    // when 9000 ms are left. It is not a count of polls left.
                    queryPollResult(cardIndex, (int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // A final query still runs after loading is hidden, so a final code that
                    // arrives now still opens the page or shows its message.
                    dismissLoading();
                    queryPollResult(cardIndex, maxPollingTimes);
                }
            }.start();
        }
    }

    public final void queryPollResult(String index, int timeLeft) {
        model.queryWithdrawPollResult(index, new RpcService.Callback<WithdrawPollResult>() {
            @Override
            public void onSuccess(WithdrawPollResult result) {
                if (result != null && result.content != null) {

                    int code = result.content.code;
                    String msg = result.content.frontMsg;

                    // Only 100001 and 100003 end polling. Any other code, a null body or a failed
                    // request leaves the timer running, so the next tick asks again.
                    switch (code) {
                        case 100001:
                            dismissLoading();
                            openVerifyPage(msg);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            break;

                        case 100003:
                            dismissLoading();
                            showToast(activity, msg);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    // replaces the masked "****" in the message with the last four digits of the card number
    public final String formatCardNo(String originMsg, String replacement) {
        String result = originMsg;
        if (!TextUtil.isEmpty(originMsg) && !TextUtil.isEmpty(replacement) && replacement.length() >= 4) {
            // The pattern matches four literal asterisks, and replaceAll swaps every such run. For
            // example, "Verify card ****" with cardNo "4111111111111234" becomes "Verify card
            // 1234". A null or empty message, or a card number shorter than four characters,
            // returns the message unchanged.
            result = originMsg.replaceAll("[*][*][*][*]", replacement.substring(replacement.length() - 4, replacement.length()));
        }
        return result;
    }

    public final void openVerifyPage(String msg) {
        // The server text is shown with the card's last four digits in place of the mask.
        String result = formatCardNo(msg, cardNo);

        // Stored requestCode, cardIndex and productId are passed along, so this relies on the
        // entry method having run.
        if (fragment != null) {
            GlobalCreditCardVerificationActivity.startVerification(fragment, requestCode, result, cardIndex, productId);
        } else {
            GlobalCreditCardVerificationActivity.startVerification(activity, requestCode, result, cardIndex, productId);
        }
    }

    public final void queryPageInfo() {
        showLoading();

        model.queryWithdrawPageInfo(cardIndex, new RpcService.Callback<WithdrawPageInfo>() {
            @Override
            public void onSuccess(WithdrawPageInfo withdrawPageInfo) {
                // Loading is hidden before branching because no branch sends another request
                // directly. Only the dialog's button does, through submitWithdraw, which shows
                // loading again.
                dismissLoading();

                if (withdrawPageInfo != null && withdrawPageInfo.content != null) {
                    int code = withdrawPageInfo.content.code;
                    String msg = withdrawPageInfo.content.frontMsg;

                    // For page info, 100003 opens verification directly, 100001 only shows the
                    // server text, and 100002 asks the user to confirm a withdraw first.
                    if (code == 100003) {
                        openVerifyPage(msg);
                    } else if (code == 100001) {
                        showToast(activity, msg);
                    } else if (code == 100002) {
                        showDialog(msg);
                    } else {
                        showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
                    }
                } else {
                    showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
                }
            }

            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showToast(activity, activity.getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }

    public final void showToast(Context context, String msg) {
        PayBaseToast.show(context, msg);
    }

    public final void showDialog(String text) {
        String result = formatCardNo(text, cardNo);
        // The confirm click calls submitWithdraw with the stored card fields. No listener is
        // passed for the other button.
        GlobalDialogUtil.showVerifyConfirmDialog(activity, result, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        }, null);
    }

    public final void showLoading() {
        if (LoadingProxyHolder.getLoadingProxy() != null) {
            LoadingProxyHolder.getLoadingProxy().showLoading();
        }
    }

    /**
     * The fragment is stored before delegating so openVerifyPage later launches from it. The
     * activity comes from fragment.getActivity(), and if that returns null nothing is requested,
     * though the fragment stays stored.
     */
    public void startVerifyFromFragment(Fragment fragment, int reqCode, DidiGlobalVerifyCardData.VerifyCardParam param) {
        if (fragment != null && param != null) {
            this.fragment = fragment;
            startVerifyFromActivity(fragment.getActivity(), reqCode, param);
        }
    }

    /**
     * Sets every field the other methods read and creates the model, so it must run first. A null
     * activity or param leaves the presenter untouched.
     */
    public void startVerifyFromActivity(FragmentActivity activity, int reqCode, DidiGlobalVerifyCardData.VerifyCardParam param) {
        if (activity != null && param != null) {
            this.activity = activity;
            this.requestCode = reqCode;

            this.cardIndex = param.cardIndex;
            this.cardNo = param.cardNo;
            this.productId = param.productId;

            // Each call builds a new model bound to the given activity.
            model = new CreditCardModel(activity);

            // query the withdraw page info
            queryPageInfo();
        }
    }

}
