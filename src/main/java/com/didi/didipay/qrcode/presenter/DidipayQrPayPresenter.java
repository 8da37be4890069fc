/*
 * Drives a QR-code payment screen. Creation shows a loading state and asks the server whether an
 * upgrade page is needed, then checks the user's cards, then fetches a code and displays it. Once
 * a code is shown, a Handler schedules two timed jobs: reloading the code when its lifetime ends
 * and polling payment status after one second. Both jobs are cancelled on stop, resent on restart
 * and dropped on destroy. Server error codes branch into dialogs, password verification, card
 * binding or pages opened for a result, and most of those paths come back through refresh() to
 * restart the chain.
 */
package com.didi.didipay.qrcode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayPwdSDK;
import com.didi.universal.pay.sdk.method.model.DidipayUtmInfo;
import com.didi.didipay.pay.model.pay.BizType;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.pay.util.ToastUtil;
import com.didi.didipay.qrcode.DidipayQrCodeParam;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didi.didipay.qrcode.model.QrCardInfo;
import com.didi.didipay.qrcode.model.QrCodeInfo;
import com.didi.didipay.qrcode.model.QrPayStatus;
import com.didi.didipay.qrcode.net.DidipayQrHttpManager;
import com.didi.didipay.qrcode.net.response.DidipayQrBaseResponse;
import com.didi.didipay.qrcode.net.response.DidipayQrCardQueryInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrCodeInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrPayCheckInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrQrPayStatusInfo;
import com.didi.didipay.qrcode.util.DeviceUtil;
import com.didi.didipay.qrcode.util.LightUtil;
import com.didi.didipay.qrcode.view.DidipayQrCardActivity;
import com.didi.didipay.qrcode.view.DidipayQrPayView;
import com.didi.didipay.qrcode.view.IDidipayQrPayView;
import com.didi.didipay.qrcode.view.dialog.DialogClickListener;
import com.didi.didipay.qrcode.view.dialog.SingleClickListener;

import java.util.List;
import java.util.Map;

/**
 * 扫码付-功能逻辑处理
 */
public class DidipayQrPayPresenter extends IPresenter<IDidipayQrPayView> implements DidipayQrPayCallBack {

    /**
     * Static, so one flag is shared by every instance of this presenter. onResume sets it true,
     * while onStop and onDestroy set it false. It is read before automatic retries so that a
     * hidden screen stops issuing requests.
     */
    private static boolean isVisible = true; //界面是否处于可见状态

    private Activity mContext;

    private IDidipayQrPayView qrPayView;

    /**
     * Holds the last code returned by showCode. While it is null, pollPayStatus returns at once
     * and startPolling falls back to the default lifetime. It is also passed to the card-selection
     * screen.
     */
    private QrCodeInfo qrCodeInfo;

    private final DidipayQrCodeParam qrCodeParam;

    private final DidipayQrSDK.DidipayQrCallBack mQrCallBack;

    /**
     * Request codes for screens opened for a result; onActivityResult switches on them.
     */
    private final int REQUEST_CODE_SELECT_CARD = 0x1001;
    private final int REQUEST_CODE_UPGRADE = 0x1002;
    private final int REQUEST_CODE_RECORDS = 0x1003;
    private final int REQUEST_CODE_RESULT = 0x1004;
    /**
     * Handler message codes; each message triggers one network request in handleMessage.
     */
    private final int MSG_POLL_STATUS = 0x2001;
    private final int MSG_REFRESH_CODE = 0x2002;
    private final int POLL_INTERVAL_MS = 1000;
    /**
     * Fallback delay before reloading the code, used only when no code info is held.
     */
    private final int DEFAULT_CODE_LIFE_MS = 60 * 1000; //默认码刷新间隔时间

    /**
     * Initialises the utility singletons with the activity before any request is made. It reads
     * the parameters and host callback currently held by DidipayQrSDK; qrCodeParam is dereferenced
     * without a check in checkUpgrade, so it must be set before this screen opens. It also creates
     * the view and registers this presenter as its callback, so onClose, onSuccess and onFailure2
     * are driven by the view.
     */
    public DidipayQrPayPresenter(Activity context) {
        SystemUtil.init(context);
        DeviceUtil.init(context);
        DidipayQrHttpManager.getInstance().init(context);
        mContext = context;

        qrCodeParam = DidipayQrSDK.getQrCodeParam();
        mQrCallBack = DidipayQrSDK.getQrCallBack();

        qrPayView = new DidipayQrPayView(context);
        qrPayView.setPayCallBack(this);

        setView(qrPayView);
    }

    @Override
    public void onCreate() {
        // The first entry runs the whole chain: refresh, checkUpgrade, query, then loadQrCode.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Work cancelled in onStop is resent here without delay, so the code is reloaded and the
        // status polled as soon as the screen comes back.
        sendMessage();
    }

    /**
     * Both messages go out immediately. A successful reload then calls startPolling, which cancels
     * and reschedules both with their proper delays.
     */
    private void sendMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_REFRESH_CODE);
            mHandler.sendEmptyMessage(MSG_POLL_STATUS);
        }
    }

    /**
     * This removes only messages still waiting in the queue. A request already in flight still
     * completes, and its callback can schedule new messages.
     */
    private void cancelMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH_CODE);
            mHandler.removeMessages(MSG_POLL_STATUS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        cancelMessages();
    }

    /**
     * Bound to the looper of the thread that builds the presenter. onDestroy sets it to null,
     * which is why every use checks for null first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case MSG_POLL_STATUS:
                        // Timer-driven polls carry no password token.
                        pollPayStatus(null);
                        break;

                    case MSG_REFRESH_CODE:
                        loadQrCode();
                        break;
                }
            }
        }
    };

    private void checkUpgrade() {
        // Only an explicit needUpgrade of false moves on to the card query. A true flag, a missing
        // data object or a failed request all open the upgrade page.
        DidipayQrHttpManager.getInstance().checkNeedCreateQrPay(qrCodeParam.sceneType.getType(), new DidipayQrHttpManager.QrPayCallBack() {

            @Override
            public <T extends DidipayQrBaseResponse> void onSuccess2(T response) {
                DidipayQrPayCheckInfo result = (DidipayQrPayCheckInfo) response;
                if (result.data != null) {
                    if (result.data.needUpgrade) {
                        openUpgradePage();
                    } else {
                        query();
                    }
                } else {
                    openUpgradePage();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                openUpgradePage();
            }
        });
    }

    private void query() {
        // The flow continues only if the returned list holds at least one card marked as
        // supported.
        DidipayQrHttpManager.getInstance().queryCards(6, "qr_code_pay", new DidipayQrHttpManager.QrPayCallBack() {
            @Override
            public <T extends DidipayQrBaseResponse> void onSuccess2(T response) {
                // onDestroy clears mContext, so responses that arrive after the screen is gone are
                // ignored.
                if (mContext == null) return;
                DidipayQrCardQueryInfo result = (DidipayQrCardQueryInfo) response;
                if (hasSupportedCard(result.data)) {
                    loadQrCode();
                } else {
                    // With no usable card, Cancel finishes the activity and reports failure to the
                    // host callback. Bind opens card binding, whose completion calls refresh
                    // whatever its result.
                    final String cardErrorMsg = mContext.getResources().getString(R.string.didipay_qrpay_card_error);
                    mView.showConfirmDialog(cardErrorMsg, mContext.getResources().getString(R.string.didipay_error_cancel), mContext.getResources().getString(R.string.didipay_qrpay_bind_card), new DialogClickListener() {
                        @Override
                        public void onLeftClick() {
                            mContext.finish();
                            if (mQrCallBack != null) {
                                mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, cardErrorMsg, null);
                            }
                        }

                        @Override
                        public void onRightClick() {
                            bindCard();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mContext == null) return;
                // An empty server message is replaced with a generic guidance string before the
                // same cancel/bind dialog is shown.
                if (TextUtils.isEmpty(msg)) {
                    msg = mContext.getResources().getString(R.string.didipay_qrpay_guide_operation);
                }

                final String finalMsg = msg;

                mView.showConfirmDialog(msg, mContext.getResources().getString(R.string.didipay_error_cancel), mContext.getResources().getString(R.string.didipay_qrpay_bind_card), new DialogClickListener() {
                    @Override
                    public void onLeftClick() {
                        mContext.finish();
                        if (mQrCallBack != null) {
                            mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, finalMsg, null);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        bindCard();
                    }
                });
            }
        });
    }

    /**
     * Returns true at the first card with either support flag set; a null or empty list gives
     * false. Example: for [{support=false, is_support=false}, {support=false, is_support=true}],
     * the loop stops at the second card and returns true.
     */
    private boolean hasSupportedCard(List<QrCardInfo> cards) {
        boolean result = false;
        if (cards != null && cards.size() > 0) {
            for (QrCardInfo qrCardInfo : cards) {
                if (qrCardInfo.support || qrCardInfo.is_support) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Fetches a code for the configured scene. On success it stores the code, brightens the
     * screen, shows the content and starts both timers.
     */
    private void loadQrCode() {
        DidipayQrHttpManager.getInstance().showCode(qrCodeParam.sceneType.getType(), new DidipayQrHttpManager.QrPayCallBack() {
            @Override
            public <T extends DidipayQrBaseResponse> void onSuccess2(T response) {
                if (mContext == null) return;
                DidipayQrCodeInfo result = (DidipayQrCodeInfo) response;
                if (result.data != null) {
                    QrCodeInfo data = result.data;
                    if (data != null) {
                        qrCodeInfo = data;
                        LightUtil.brightenScreen(mContext);
                        qrPayView.showContent();
                        qrPayView.showQrCodeInfo(data);
                        // Every successful load re-arms both timers, so the refresh message,
                        // loadQrCode and startPolling form a loop that repeats once per code
                        // lifetime.
                        startPolling();
                    }
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (mContext == null) return;
                switch (code) {
                    // For code 140504, a single-button dialog opens card selection through
                    // onSuccess.
                    case 140504:
                        final String showMsg = TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.didipay_qrpay_guide_operation) : msg;
                        mView.showSingleButtonDialog(showMsg, mContext.getResources().getString(R.string.didipay_qrpay_change_card), new SingleClickListener() {
                            @Override
                            public void onRightClick() {
                                DidipayQrPayPresenter.this.onSuccess();
                            }
                        });
                        break;

                    case 140508:
                        // Code 140508 gives the same cancel/bind choice as the card query, with a
                        // default message if the server sends none.
                        final String cardErrorMsg = TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.didipay_qrpay_card_error) : msg;
                        mView.showConfirmDialog(cardErrorMsg, mContext.getResources().getString(R.string.didipay_error_cancel), mContext.getResources().getString(R.string.didipay_qrpay_bind_card), new DialogClickListener() {

                            @Override
                            public void onLeftClick() {
                                mContext.finish();
                                if (mQrCallBack != null) {
                                    mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, cardErrorMsg, null);
                                }
                            }

                            @Override
                            public void onRightClick() {
                                bindCard();
                            }
                        });

                        break;

                    case 160501:
                        // Code 160501 sends the user to the upgrade page; its result arrives under
                        // REQUEST_CODE_UPGRADE.
                        openUpgradePage();
                        break;

                    default:
                        // Any other failure restarts the full chain, but only while visible. A
                        // hidden screen stops here, and onRestart later resends the messages.
                        if (isVisible) {
                            refresh();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the loading state before the server check. The retry paths for bind card, upgrade
     * result, sign error and unknown load failure all come back here.
     */
    private void refresh() {
        qrPayView.showLoading();
        checkUpgrade();
    }

    private void startPolling() {
        if (mHandler != null) {
            // Cancelling first keeps repeated loads from stacking duplicate messages in the queue.
            cancelMessages();
            // qr_code_life is in seconds and is converted to milliseconds. For example, a life of
            // 30 schedules the reload after 30000 ms, while the status poll always fires after
            // 1000 ms.
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CODE, qrCodeInfo != null ? qrCodeInfo.qr_code_life * 1000 : DEFAULT_CODE_LIFE_MS);
            mHandler.sendEmptyMessageDelayed(MSG_POLL_STATUS, POLL_INTERVAL_MS);
        }
    }

    /**
     * openToken is null for timer polls and carries the password token after verification. A
     * response with data opens the result page, which cancels both timers instead of re-arming the
     * poll.
     */
    private void pollPayStatus(final String openToken) {
        if (qrCodeInfo == null) return;
        DidipayQrHttpManager.getInstance().queryPayStatus(qrCodeInfo.qr_code, openToken, new DidipayQrHttpManager.QrPayCallBack() {

            @Override
            public <T extends DidipayQrBaseResponse> void onSuccess2(T response) {
                if (mContext == null) return;
                DidipayQrQrPayStatusInfo result = (DidipayQrQrPayStatusInfo) response;
                if (result.data != null) {
                    QrPayStatus data = result.data;
                    if (data != null) {
                        showPayResult(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (mContext == null) return;
                switch (code) {
                    // Code -200 shows a dialog whose only button finishes the activity and reports
                    // failure.
                    case -200:
                        final String errMsg = msg;
                        mView.showSingleButtonDialog(msg, mContext.getResources().getString(R.string.didipay_qrpay_confirm), new SingleClickListener() {
                            @Override
                            public void onRightClick() {
                                mContext.finish();
                                if (mQrCallBack != null) {
                                    mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, errMsg, null);
                                }
                            }
                        });
                        break;

                    case 511:
                        // Code 511 is the only failure that re-arms polling without user action:
                        // the next poll follows one second later while the screen is visible.
                        if (isVisible && mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_POLL_STATUS, POLL_INTERVAL_MS);
                        }
                        break;

                    case 607:
                        // For code 607, Cancel only closes the dialog. Polling then resumes only
                        // when the still-pending code refresh reloads the code. Change Card opens
                        // card selection.
                        final String finalMsg = TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.didipay_qrpay_money_not_enough) : msg;
                        mView.showConfirmDialog(finalMsg, mContext.getResources().getString(R.string.didipay_error_cancel), mContext.getResources().getString(R.string.didipay_card_change), new DialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                DidipayQrPayPresenter.this.onSuccess();
                            }
                        });
                        break;

                    case 800:
                    case 801:
                        // Codes 800 and 801 open password verification. Only a successful result
                        // that includes a map polls again at once, using the returned token; any
                        // other outcome schedules no poll here.
                        verifyPassword(new DidipayPwdSDK.CallBack() {
                            @Override
                            public void onComplete(DDPSDKCode code, String errorMsg, Map resultInfo) {
                                if (code == DDPSDKCode.DDPSDKCodeSuccess && resultInfo != null) {
                                    String token = (String) resultInfo.get("token");
                                    pollPayStatus(token);
                                }
                            }
                        });
                        break;

                    default:
                        // For unknown failures, polling resumes one second after the user confirms
                        // the dialog, provided the screen is still visible.
                        mView.showSingleButtonDialog(msg, mContext.getResources().getString(R.string.didipay_qrpay_confirm), new SingleClickListener() {
                            @Override
                            public void onRightClick() {
                                if (isVisible && mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(MSG_POLL_STATUS, POLL_INTERVAL_MS);
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Verification uses the token from the SDK parameters, the VERIFY business type, usage scene 0
     * and the same utm info used in page URLs.
     */
    private void verifyPassword(DidipayPwdSDK.CallBack callback) {
        DDPSDKPasswordParams param = new DDPSDKPasswordParams();
        param.token = qrCodeParam.token;
        param.bizType = BizType.VERIFY;
        param.usageScene = 0;
        param.setUtmInfo(qrCodeParam.getUtmInfo());
        DidipayPwdSDK.openPwdComponent(mContext, param, callback);
    }

    private void selectCard(String oid) {
        // Changes the default card by id. The success callback does nothing, so the displayed code
        // is not reloaded by this call. A failure shows the server message as a toast.
        DidipayQrHttpManager.getInstance().changeDefaultBankcard(oid, new DidipayQrHttpManager.QrPayCallBack() {
            @Override
            public <T extends DidipayQrBaseResponse> void onSuccess2(T response) {

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(mContext, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the context makes late network callbacks return early. Dropping the handler
        // prevents any further scheduling.
        isVisible = false;
        mContext = null;

        if (mHandler != null) {
            cancelMessages();
            mHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CARD:
                // A RESULT_OK with a non-empty selectCardId switches the default card, and a
                // RESULT_OK with no intent triggers a refresh. Any other result code, or an empty
                // id, does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String oid = data.getStringExtra("selectCardId");
                        if (!TextUtils.isEmpty(oid)) {
                            selectCard(oid);
                        }
                    } else {
                        refresh();
                    }
                }
                break;

            case REQUEST_CODE_UPGRADE:
                // Only result code 131074 counts as a completed upgrade and restarts the chain.
                // Anything else, including backing out, shows the sign-error dialog.
                if (resultCode == 131074) {
                    refresh();
                } else {
                    showSignError();
                }
                break;

            case REQUEST_CODE_RECORDS:
            case REQUEST_CODE_RESULT:
                // Returning from the records or result page reloads the code at once, and the
                // reload's success restarts both timers.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_REFRESH_CODE);
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Finishes the activity, then reports a cancel to the host callback.
        if (mContext != null) {
            mContext.finish();
        }

        if (mQrCallBack != null) {
            mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, mContext.getResources().getString(R.string.didipay_result_cancel), null);
        }
    }

    @Override
    public void onSuccess() {
        // Opens card selection with the current code info; the chosen card id returns under
        // REQUEST_CODE_SELECT_CARD.
        Intent intent = new Intent(mContext, DidipayQrCardActivity.class);
        intent.putExtra("extraQrParams", qrCodeInfo);
        mContext.startActivityForResult(intent, REQUEST_CODE_SELECT_CARD);
    }

    @Override
    public void onFailure2() {
        // Timers are cancelled before the records page opens, so no polls run while it is shown.
        // Its return sends a fresh code reload.
        cancelMessages();
        gotoH5Activity(mContext, "https://qrpay.example/qrcode/index.html#/records?" + buildQueryParams(), REQUEST_CODE_RECORDS);
    }

    private void bindCard() {
        DDPSDKCommonPageParams params = new DDPSDKCommonPageParams(PageType.BINDCARD);
        // The token is read again from DidipayQrSDK rather than from the qrCodeParam field. The
        // chain is refreshed whatever the binding result.
        params.token = DidipayQrSDK.getQrCodeParam().token;
        DidipayPageSDK.bindCardWithParams(mContext, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode resultCode, String errorMsg, Map resultInfo) {
                refresh();
            }
        });
    }

    private void showSignError() {
        // Cancel finishes the activity and reports failure with the sign-error text; Retry
        // restarts the chain.
        mView.showConfirmDialog(mContext.getResources().getString(R.string.didipay_qrpay_sign_error), mContext.getResources().getString(R.string.didipay_error_cancel), mContext.getResources().getString(R.string.didipay_error_retry), new DialogClickListener() {
            @Override
            public void onLeftClick() {
                mContext.finish();
                if (mQrCallBack != null) {
                    mQrCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, mContext.getResources().getString(R.string.didipay_qrpay_sign_error), null);
                }
            }

            @Override
            public void onRightClick() {
                refresh();
            }
        });
    }

    private void openUpgradePage() {
        // Opens the upgrade page with the common query parameters appended after '?'.
        gotoH5Activity(mContext, "https://qrpay.example/qrcode/index.html?" + buildQueryParams(), REQUEST_CODE_UPGRADE);
    }

    private void showPayResult(QrPayStatus data) {
        // Both timers stop here, so payment status is no longer polled once a result is shown.
        cancelMessages();
        // The status text from toString() is appended directly after the query parameters, with no
        // separator added here.
        gotoH5Activity(mContext, "https://qrpay.example/qrcode/index.html#/results?" + buildQueryParams() + data.toString(), REQUEST_CODE_RESULT);
    }

    /**
     * Builds the query string without a leading '?', appending values as they are. With scene type
     * 1, showQrCode true and no utm info, the result is "scene_id=1&show_qr_code=true". A null
     * qrCodeParam gives an empty string.
     */
    private String buildQueryParams() {
        StringBuilder sb = new StringBuilder();
        if (qrCodeParam != null) {
            sb.append("scene_id=").append(qrCodeParam.sceneType.getType());
            sb.append("&show_qr_code=").append(qrCodeParam.showQrCode);

            DidipayUtmInfo utmInfo = qrCodeParam.getUtmInfo();
            // The four utm keys are added only when utm info is present.
            if (utmInfo != null) {
                sb.append("&utmSource=").append(utmInfo.getApp());
                sb.append("&utmMedium=").append(utmInfo.getScene());
                sb.append("&utmCampaign=").append(utmInfo.getChannel());
                sb.append("&channelId=").append(utmInfo.getChannelId());
            }
        }

        return sb.toString();
    }
}
