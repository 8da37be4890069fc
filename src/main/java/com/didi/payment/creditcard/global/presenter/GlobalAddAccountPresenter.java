/*
 * Drives the add-card flow: it fetches a public key, submits encrypted card data to bind the card,
 * then polls the sign result until the server reports a final status or the timer runs out.
 * CardEncryption packs the card fields into card, risk and key strings before CreditCardModel
 * sends them, and each server answer is turned into view calls. State is shared across calls:
 * mPublicKey gates isCardValid, mSignResult from the last bind feeds onCancel and pollSignResult,
 * and mCountDownTimer is replaced each time polling starts. A separate OCR path sends only risk
 * and key data to verifyOcrInfo.
 */
package com.didi.payment.creditcard.global.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardAddContract;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.PublicKeyInfo;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.utils.CardEncryption;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalAddAccountPresenter implements CreditCardAddContract.IPresenter {

    private CreditCardAddContract.IView mView;
    private CreditCardModel mModel;
    /**
     * Filled by signCard's success callback. While it is empty, isCardValid requests it again.
     */
    private String mPublicKey;

    private CountDownTimer mCountDownTimer;

    /**
     * Result of the latest bind call. onCancel and pollSignResult read its polling settings and
     * cardIndex, and both do nothing while it is null.
     */
    private SignResult mSignResult;

    /**
     * Passed unchanged to getPublicKey and querySignResult; bindCard and verifyOcrInfo do not
     * receive it.
     */
    private int requestTimeOut = 150;

    /**
     * Start of the current timing window. It is set in the constructor and reset after each
     * submitCardWithExpiry, so mElapsedEncryptTime holds the milliseconds since the presenter was
     * built or since the previous bind submit.
     */
    private long mRequestStartTime;
    private long mElapsedEncryptTime;

    /**
     * Copied from the last submitBindCard call so the asynchronous result callbacks can report it
     * through trackAddCardResult.
     */
    private int bindType;//埋点

    public GlobalAddAccountPresenter(CreditCardAddContract.IView view) {
        this.mView = view;
        this.mModel = new CreditCardModel(mView.getContext());
        mRequestStartTime = System.currentTimeMillis();
    }

    @Override
    public void signCard(SignCardParam signCardParam) {
        // Only a null param, or one whose isAydenVendor() is true, goes on to fetch a key; other
        // vendors return without a request.
        if (signCardParam != null && !signCardParam.isAydenVendor()) {
            return;
        }
        mModel.getPublicKey(requestTimeOut, new RpcService.Callback<PublicKeyInfo>() {
            @Override
            public void onSuccess(PublicKeyInfo publicKeyInfo) {
                // A nonzero errno shows the connection error toast before the key field is stored.
                if (publicKeyInfo.errno != 0) {
                    mView.showToast(mView.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
                }
                mPublicKey = publicKeyInfo.publicKey;
            }

            @Override
            public void onFailure(IOException e) {
                mView.showToast(mView.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }

    @Override
    public void submitCardWithExpiry(String cardNumber, String cardDate, String cardCvv, int cardType,
                                     int cardOrg, boolean isOcr,
                                     String ocrCardNo, SignCardParam signCardParam) {
        // Elapsed time is measured before encryption and passed into the risk info. For example, a
        // submit 12000 ms after construction records 12000.
        mElapsedEncryptTime = System.currentTimeMillis() - mRequestStartTime;
        String rsaKeyWithBase64 = CardEncryption.getInstance().encryptKeyInfo();
        String bankCardInfo = CardEncryption.getInstance().buildBankCardInfo(
                cardNumber, cardDate, cardCvv);
        String riskInfo = CardEncryption.getInstance().buildRiskInfo(
                mView.getContext(), cardNumber, cardDate, cardCvv, cardType, isOcr,
                ocrCardNo, mElapsedEncryptTime, signCardParam);
        // The default bind type 5 is kept unless the param carries a positive one. When tracked,
        // it maps through getSourceCode, so 5 is reported as source 2.
        int bindType = 5;
        if (signCardParam != null && signCardParam.bindType > 0) {
            bindType = signCardParam.bindType;
        }
        String vendorType = signCardParam != null ? signCardParam.vendorType : null;
        boolean isSupportOcrVerify = signCardParam != null && signCardParam.isSupportOcrVerify;
        submitBindCard(bankCardInfo, riskInfo, rsaKeyWithBase64, cardOrg, cardType,
                bindType, vendorType, isSupportOcrVerify);
        // Reset after the bind request is queued, so the next submit measures from this point.
        mRequestStartTime = System.currentTimeMillis();
    }

    @Override
    public void submitCard(String cardNumber, String cardDate, String cardCvv,
                           int cardType, boolean isOcr, String ocrCardNo, SignCardParam signCardParam) {
        // Reuses mElapsedEncryptTime from the last bind submit, or 0 if there was none, because
        // this path never updates the timing fields.
        String rsaKeyWithBase64 = CardEncryption.getInstance().encryptKeyInfo();
        String riskInfo = CardEncryption.getInstance().buildRiskInfo(
                mView.getContext(), cardNumber, cardDate, cardCvv, cardType, isOcr,
                ocrCardNo, mElapsedEncryptTime, signCardParam);

        submitOcrVerify(riskInfo, rsaKeyWithBase64);
    }

    @Override
    public boolean isCardValid(SignCardParam signCardParam) {
        // Mirrors signCard's vendor check: params whose isAydenVendor() is false pass without a
        // key, and a null param is treated as needing one.
        if (signCardParam != null && !signCardParam.isAydenVendor()) {
            return true;
        }
        //如果没有公钥再次重取
        if (TextUtils.isEmpty(mPublicKey)) {
            // Starts an asynchronous key fetch and reports invalid for now. A later call returns
            // true once the callback has stored a non-empty key.
            signCard(signCardParam);
            return false;
        }
        return true;
    }

    private void submitOcrVerify(final String riskInfo, final String rsaKeyWithBase64) {
        mView.showLoadingDialog(mView.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        mModel.verifyOcrInfo(riskInfo, rsaKeyWithBase64, new RpcService.Callback<OCRVerifyInfo>() {
            @Override
            public void onSuccess(OCRVerifyInfo ocrVerifyInfo) {
                mView.dismissLoadingDialog();
                if (ocrVerifyInfo == null) {
                    mView.showOcrResult(null);
                    return;
                }
                // errNo 0 opens the scan page. Every other code, 10408 included, hands the whole
                // info to showOcrResult; a null body or a transport failure passes null instead.
                switch (ocrVerifyInfo.errNo) {
                    case 0: {
                        mView.showScanPage();
                        break;
                    }
                    case 10408:
                        mView.showOcrResult(ocrVerifyInfo);
                        break;
                    default:
                        mView.showOcrResult(ocrVerifyInfo);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                mView.dismissLoadingDialog();
                mView.showOcrResult(null);
            }
        });
    }

    private void submitBindCard(String bankcardInfo, String riskInfo, String rsaKeyWithBase64,
                                int cardOrg, int cardType, final int bindType, String vendorType,
                                final boolean isSupportOcrVerify) {
        this.bindType = bindType;
        // Branches that start polling do not call dismissLoadingDialog here; pollSignResult's
        // final statuses and the timer's onFinish close it later.
        mView.showErrorMessage(mView.getContext().getString(R.string.one_payment_creditcard_global_net_querying));
        mModel.bindCard(bankcardInfo, riskInfo, rsaKeyWithBase64, cardOrg, cardType, bindType, vendorType,
                new RpcService.Callback<SignResult>() {
                    @Override
                    public void onSuccess(SignResult signResult) {
                        // Tracking runs before the branch and counts only errNo 0 as success. The
                        // result is kept in mSignResult so polling can use it.
                        trackAddCardResult(signResult.errNo == 0);
                        mSignResult = signResult;
                        switch (signResult.errNo) {
                            case 0: {// no error
                                // With a sign URL, the view shows the signing page. Without one,
                                // polling starts at once using the result's polling settings.
                                if (!TextUtil.isEmpty(signResult.newSginUrl)) {
                                    mView.dismissLoadingDialog();
                                    mView.showSignResult(signResult.newSginUrl, signResult.signParam,
                                            signResult.backUrl);
                                } else {
                                    onCancel();
                                }
                                break;
                            }
                            case 10608: {
                                onCancel();
                                break;
                            }
                            // For this code, the outcome depends on isSupportOcrVerify from the
                            // sign param: true reports success to the view, false shows errMsg.
                            case 10407: {
                                mView.dismissLoadingDialog();
                                if (isSupportOcrVerify) {
                                    mView.onSignSuccess();
                                } else {
                                    mView.showToast(signResult.errMsg);
                                }
                                break;
                            }
                            case 100010:
                                mView.dismissLoadingDialog();
                                mView.showCardInfo(signResult.dialogTitle, signResult.errMsg,
                                        signResult.dialogConfirmBtn, signResult.dialogCancelBtn);
                                break;
                            default: {
                                mView.dismissLoadingDialog();
                                mView.showToast(signResult.errMsg);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        trackAddCardResult(false);
                        mView.dismissLoadingDialog();
                        mView.showToast(mView.getContext().getString(R.string.one_payment_creditcard_global_net_serverbusy));
                    }
                });
    }

    /**
     * 开始轮询签约结果
     */
    @Override
    public void onCancel() {
        // Does nothing before the first bind result. Each call restarts polling from the start
        // with the latest result's pollingTimes and pollingFrequency.
        if (mSignResult != null) {
            startPollingTimer(mSignResult.pollingTimes, mSignResult.pollingFrequency);
        }
    }

    private void pollSignResult(final int pollTime) {
        if (mSignResult == null) {
            return;
        }
        mModel.querySignResult(requestTimeOut, mSignResult.cardIndex, pollTime, new RpcService.Callback<PollResult>() {
            @Override
            public void onSuccess(PollResult pollResult) {
                // A null body, a nonzero errNo, a sign_status other than 1 or 2, or a transport
                // failure leaves the timer running, so the next tick polls again.
                if (pollResult == null) {
                    return;
                }
                if (pollResult.errNo != 0) {
                    return;
                }
                switch (pollResult.sign_status) {
                    // Status 2 shows the view's card number if it has one, otherwise the server
                    // hint, and then stops the timer.
                    case 2:
                        mView.dismissLoadingDialog();
                        if (!TextUtil.isEmpty(mView.getCardNumber())) {
                            mView.showToast(mView.getCardNumber());
                        } else {
                            mView.showToast(pollResult.hint_msg);
                        }
                        mCountDownTimer.cancel();
                        break;

                    // Status 1 shows the hint, flags the card index through showCardNumberError
                    // and stops the timer.
                    case 1:
                        mView.dismissLoadingDialog();
                        mView.showToast(pollResult.hint_msg);
                        mView.showCardNumberError(mSignResult.cardIndex);
                        mCountDownTimer.cancel();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    private void startPollingTimer(final int pollingTimes, int pollingFrequency) {
        // Zero or negative settings skip polling entirely, so the loading dialog stays as it was.
        if (pollingTimes <= 0 || pollingFrequency <= 0) {
            return;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Both settings are seconds converted to milliseconds. For example, pollingTimes 30 and
        // pollingFrequency 5 give a 30000 ms timer that ticks every 5000 ms.
        mCountDownTimer = new CountDownTimer(pollingTimes * 1000, pollingFrequency * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // pollTime is the whole seconds left, truncated, so 24600 ms remaining sends 24.
                int pollTime = (int) (millisUntilFinished / 1000);
                pollSignResult(pollTime);

            }

            @Override
            public void onFinish() {
                // When time runs out, the dialog is closed and one last query is sent with the
                // full pollingTimes value.
                mView.dismissLoadingDialog();
                pollSignResult(pollingTimes);
            }
        }.start();

    }

    private void trackAddCardResult(boolean isSucc) {
        // bindType is the field set in submitBindCard, so each result reports the bind type of the
        // latest submit.
        GlobalOmegaUtils.trackAddCardAdd(mView.getContext(), bindType, isSucc ? 1 : 0);
    }


}
