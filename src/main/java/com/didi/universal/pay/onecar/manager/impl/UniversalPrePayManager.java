/*
 * Connects a prepay view to a business pay manager obtained from UniversalBizManagerFactory. View
 * events enter through viewListener and become business-manager calls. Business results come back
 * through mBusinessResult, which updates the view, builds error dialogs, and hands screen launches
 * to the interceptor. Launched screens report back through onActivityResult: request code 3 is
 * handled here as a coupon choice, and every other code goes to the business manager. Activity
 * launches and the success or cancel callbacks only happen after setInterceptor and addCallBack
 * have supplied non-null objects.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.biz.manager.UniversalPayChannelManager;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.listener.IUniversalPrepayView;
import com.didi.universal.pay.onecar.view.listener.UniversalPrepayViewListener;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理,此类主要封装一些上层业务的使用
 */
@Keep
public class UniversalPrePayManager implements IUniversalPayPsngerManager {
    /**
     * Set once in the constructor by the factory and never replaced. Each user action from
     * viewListener and each dialog button ends up as a call on this object.
     */
    private IUniversalPayBizManager mBusinessManager;

    /**
     * Receives view models, error dialogs and the success state. Its prepay listener is set to
     * viewListener in init.
     */
    private IUniversalPrepayView mView;

    /**
     * Only one callback is held, so a later addCallBack replaces the earlier one. It stays null
     * until set, and onSuccess and onCancel are then skipped.
     */
    private IUniversalPayPsngerManager.CallBack mCallBack;

    /**
     * The only route for starting activities and the first to see business errors. While it is
     * null, every launch requested by this class is skipped.
     */
    private IUniversalPayPsngerManager.Interceptor mInterceptor;

    /**
     * Holds the application context, not the given Activity or Fragment context. It is used only
     * to read string resources and the lang parameter.
     */
    private Context mContext;

    public UniversalPrePayManager(Fragment fragment, UniversalPayParams params, IUniversalPrepayView view) {
        // Writes terminalId on the caller's own params object before the factory sees it, so the
        // caller's instance is changed too.
        params.terminalId = 1;

        this.mBusinessManager = UniversalBizManagerFactory.get(fragment, params, view);
        // mBusinessResult is a field initializer, so it is already assigned when this constructor
        // body runs and is never null here.
        this.mBusinessManager.addCallBack(mBusinessResult);
        init(fragment.getContext(), params, view);
    }

    public UniversalPrePayManager(Activity activity, UniversalPayParams params, IUniversalPrepayView view) {
        params.terminalId = 1;

        this.mBusinessManager = UniversalBizManagerFactory.get(activity, params, view);
        this.mBusinessManager.addCallBack(mBusinessResult);
        init(activity, params, view);
    }

    private void init(Context context, UniversalPayParams params, IUniversalPrepayView view) {
        // Calls getApplicationContext on the passed context, so a null context or a Fragment that
        // is not attached fails here.
        mContext = context.getApplicationContext();

        this.mView = view;
        // Must run after mView is set. From here on, view events reach viewListener.
        mView.setPrepayListener(viewListener);
    }

    @Override
    public void setInterceptor(IUniversalPayPsngerManager.Interceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void addCallBack(IUniversalPayPsngerManager.CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void release() {
        // Passes false to doQuit. onDismiss passes true and also notifies onCancel, while release
        // notifies nothing.
        mBusinessManager.doQuit(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When data is null, or carries no extras, extra stays null, and request code 3 is then
        // ignored.
        Bundle extra = data == null ? null : data.getExtras();
        switch (requestCode) {
            // coupon selection result
            case 3:
                // Request code 3 is the one onPayResult uses for type 1. A result without extras
                // leaves the coupon unchanged.
                if (extra != null) {
                    String couponId = extra.getString("para_coupons_select");
                    getBusinessManager().setCouponID(couponId);
                    // setCouponID runs first, so changePayInfo(2) sees the newly selected coupon
                    // id.
                    getBusinessManager().changePayInfo(2);
                }
                break;
            default:
                // Every other request code goes to the business manager, including 4, 7 and 8 from
                // onPayResult and onFailed.
                mBusinessManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public IUniversalPayBizManager getBusinessManager() {
        return mBusinessManager;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Called by the business manager. Apart from onPaySuccess and onError, each method either
     * forwards to the interceptor or is a no-op.
     */
    private IUniversalPayBizManager.Result mBusinessResult = new IUniversalPayBizManager.Result() {
        @Override
        public void onThirdPayResult(ThirdPayResult result) {
            if (mInterceptor != null) {
                mInterceptor.onThirdPayResult(result);
            }
        }

        @Override
        public void updateView(UniversalViewModel model) {
            if (mInterceptor != null) {
                // The interceptor sees the model first but cannot stop it, because mView.update
                // always follows.
                mInterceptor.onViewModelUpdate(model);
            }
            mView.update(model);
        }

        @Override
        public void doPollByChannel(int memfrom) {
            // An interceptor whose shouldInterceptBack returns true suppresses the poll entirely.
            if (mInterceptor != null && mInterceptor.shouldInterceptBack()) {
                return;
            }

            // Example: memfrom 0 polls with CLICK_PAY_BTN. A memfrom of 2005 that
            // isPlatformPayChannel rejects takes the guaranty poll. Any other non-platform value,
            // such as 7, polls with GET_PAY_INFO.
            if (memfrom == 0 || UniversalPayChannelManager.isPlatformPayChannel(memfrom)) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_PAY_BTN);
            } else {
                if (memfrom != 2004 && memfrom != 2005 && memfrom != 2006) {
                    mBusinessManager.doPoll(IUniversalPayView.Action.GET_PAY_INFO);
                } else {
                    mBusinessManager.doPoll(IUniversalPayView.Action.GET_GUARANTY_INFO, PollState.GUARANTY);
                }
            }
        }

        @Override
        public void onError(IUniversalPayBizManager.Action action, Error error) {
            // If the interceptor returns true from onBizActionError, the error is treated as
            // handled and no dialog is shown. Otherwise the action picks the handler; for example,
            // PAY with code 3 leads to the re-polling dialog.
            if (mInterceptor == null || !mInterceptor.onBizActionError(action, error)) {
                if (action == IUniversalPayBizManager.Action.PREPAY) {
                    doPrepayError(error);
                } else if (action == IUniversalPayBizManager.Action.PAY) {
                    doPayError(error);
                } else if (action == IUniversalPayBizManager.Action.GET_GUARANTY_INFO ||
                        action == IUniversalPayBizManager.Action.PRE_GUARANTY ||
                        action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
                    showGuarantyError(error.code, error.msg, action);
                } else if (action == IUniversalPayBizManager.Action.CLOSED) {
                    showConfirmErrorDialog(error.code, error.msg, null);
                } else {
                    // Any action not listed above, including ones added to the enum later, gets
                    // the retry dialog that re-fetches pay info.
                    doGetPayInfoError(error);
                }
            }
        }

        @Override
        public void onPaySuccess() {
            // The view switches to success before the callback runs, and this happens even when
            // mCallBack is null.
            mView.showSuccess();

            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        }

        @Override
        public void onPayStatus(IUniversalPayBizManager.Action action, PayStatusModel model) {
            //no-op
        }

        @Override
        public void startActivity(Intent intent) {
            // Without an interceptor the intent is dropped, and nothing reports that it was.
            if (mInterceptor != null) {
                mInterceptor.startActivity(intent);
            }
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            if (mInterceptor != null) {
                mInterceptor.startActivityForResult(intent, requestCode);
            }
        }

    };

    /**
     * cancel true sends "pays"="noresult" and false sends "fail". The event type passes through
     * unchanged.
     */
    private void doOmegaEvent(String type, boolean cancel) {
        Map<String, Object> params = new HashMap<>();
        params.put("pays", cancel ? "noresult" : "fail");
        getBusinessManager().doOmegaEvent(type, params);
    }

    /**
     * Chooses a dialog from error.code. Codes 2 and 4 fall back to a resource string when msg is
     * empty, while 3 and 5 show msg as given.
     */
    private void doPayError(Error error) {
        switch (error.code) {
            case 1:
                // Code 1 shows no dialog and simply returns the view to its content.
                mView.showContent();
                break;
            case 2:
                if (TextUtil.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, this.getApplicationContext().getResources().getString(R.string.universal_pay_not_support), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 4:
                if (TextUtil.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, this.getApplicationContext().getResources().getString(R.string.universal_select_channel), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 3:
                showRePollingErrorDialog(error.code, error.msg);
                break;
            case 5:
                showConfirmErrorDialog(error.code, error.msg, null);
                break;
            case 6:
                // Code 6 is reported to the callback as a success, but without mView.showSuccess.
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
                break;
            default:
                // Any unlisted code gets a retry dialog whose button calls doPay again. The
                // pay-fail title replaces an empty message.
                if (TextUtil.isEmpty(error.msg)) {
                    showRepayErrorDialog(error.code, ResourcesHelper.getString(getApplicationContext(), R.string.universal_pay_fail_title), ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry));
                } else {
                    showRepayErrorDialog(error.code, error.msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry));
                }
                break;
        }
    }

    private void doPrepayError(Error error) {
        switch (error.code) {
            // Code 11 returns to the content view without a dialog.
            case 11:
                mView.showContent();
                break;
            case 82153:
            case 500101:
                // 82153 and 500101 only change the button label. The click still re-fetches pay
                // info, as in the default case.
                showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_iknow));
                break;
            default:
                showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_retry));
                break;
        }
    }

    private void doGetPayInfoError(Error error) {
        showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_retry));
    }

    /**
     * Whatever label it is given, the single button logs the retry event and calls doGetPayInfo.
     */
    private void showReGetPayInfoErrorDialog(int errorCode, String errorMsg, String msgRight) {
        showOneButtonErrorDialog(errorCode, errorMsg, msgRight, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOmegaEvent("payCard_ab_retry", false);
                mBusinessManager.doGetPayInfo();
            }
        });
    }

    /**
     * Two buttons: cancel returns to content and logs with cancel true, and retry polls again from
     * the error dialog.
     */
    private void showRePollingErrorDialog(int errorCode, String errorMsg) {
        String leftMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_fail_state_cancel);
        String rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry);

        ErrorMessage message = new ErrorMessage();
        message.message = errorMsg;
        message.errorCode = errorCode;
        message.cancelBtn = message.new ErrorButton(leftMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.showContent();
                doOmegaEvent("payCard_ab_cancel", true);
            }
        });

        message.confirmBtn = message.new ErrorButton(rightMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
                doOmegaEvent("payCard_ab_retry", true);
            }
        });

        mView.showError(message);
    }

    /**
     * The retry button calls doPay, not doGetPayInfo, so the payment itself is attempted again.
     */
    private void showRepayErrorDialog(int errorCode, String errorMsg, String msgRight) {
        showOneButtonErrorDialog(errorCode, errorMsg, msgRight, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOmegaEvent("payCard_ab_retry", false);
                mBusinessManager.doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
            }
        });
    }

    /**
     * With a null listener, which every caller in this class passes, confirm returns the view to
     * its content.
     */
    private void showConfirmErrorDialog(int errorCode, String errorMsg, final View.OnClickListener listener) {
        String rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_confirm);
        showOneButtonErrorDialog(errorCode, errorMsg, rightMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    mView.showContent();
                } else {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Only confirmBtn is set, so cancelBtn keeps whatever ErrorMessage starts with.
     */
    private void showOneButtonErrorDialog(int errorCode, String errorMsg, String msgRight, View.OnClickListener onClickListener) {
        ErrorMessage message = new ErrorMessage();
        message.message = errorMsg;
        message.errorCode = errorCode;
        message.confirmBtn = message.new ErrorButton(msgRight, onClickListener);

        mView.showError(message);
    }

    private void showGuarantyError(int errorCode, String errorMsg, IUniversalPayBizManager.Action action) {
        // leftMsg stays null unless the action is POLL_GUARANTY, and only then does the dialog get
        // a second button.
        String leftMsg = null;
        String rightMsg;

        if (action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
            leftMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_fail_state_cancel);
            rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_fail_state_refresh);
        } else if (action == IUniversalPayBizManager.Action.PRE_GUARANTY) {
            rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_iknow);
        } else if (action == IUniversalPayBizManager.Action.GET_GUARANTY_INFO) {
            rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry);
        } else {
            rightMsg = ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry);
        }

        ErrorMessage message = new ErrorMessage();
        message.message = errorMsg;
        message.errorCode = errorCode;
        if (!TextUtils.isEmpty(leftMsg)) {
            message.cancelBtn = message.new ErrorButton(leftMsg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button fetches guaranty info again rather than polling.
                    mBusinessManager.doGetGuarantyInfo();
                }
            });
        }
        message.confirmBtn = message.new ErrorButton(rightMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // action is captured from the parameter. POLL_GUARANTY polls again in the guaranty
                // state, and every other action re-fetches guaranty info.
                if (action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
                    mBusinessManager.doPoll(IUniversalPayView.Action.GET_GUARANTY_INFO, PollState.GUARANTY);
                } else {
                    mBusinessManager.doGetGuarantyInfo();
                }
            }
        });

        mView.showError(message);
    }


    /**
     * Field initializer, assigned before either constructor body runs, so init always registers a
     * non-null listener.
     */
    private UniversalPrepayViewListener viewListener = new UniversalPrepayViewListener() {
        @Override
        public void onGuarantyClick() {
            // Resolves to this listener's own one-argument doOmegaEvent, not the outer
            // two-argument helper.
            doOmegaEvent("Credit_guarantee_button_ck");
            getBusinessManager().doGetGuarantyInfo();
        }

        @Override
        public void onRefresh() {
            getBusinessManager().doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }

        @Override
        public void onClickPay() {
            WebActivityIntent intent = new WebActivityIntent();
            String lang = PayBaseParamUtil.getStringParam(getApplicationContext(), "lang");
            // Only an exact "zh-CN" selects the first page. Any other value, including null,
            // selects the second.
            if ("zh-CN".equals(lang)) {
                intent.setWebUrl("https://static.pay.example/static/img/project_10969/index_10969.html");
            } else {
                intent.setWebUrl("https://static.pay.example/static/img/project_12209/index_12209.html");
            }
            // NEW_TASK is added, which the launcher needs to start the page from a non-Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mInterceptor != null) {
                mInterceptor.startActivity(intent);
            }
            // The event is logged even when no interceptor launched the page.
            getBusinessManager().doOmegaEvent("prepayment_agreement_ck");
        }

        @Override
        public void onConfirm() {
            mBusinessManager.preGuaranty();
        }

        @Override
        public void onDismiss() {
            // doQuit(true) runs before onCancel, so the business manager has quit by the time the
            // callback fires.
            getBusinessManager().doQuit(true);
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Passes the view's progress value through unchanged.
            getBusinessManager().changeGuarantyInfo(progress);
        }

        @Override
        public void onPayResult(int type, int channel, String url) {
            getBusinessManager().doOmegaEvent("payCard_switchCoupon_ck");
            UniversalCouponsIntent payIntent = new UniversalCouponsIntent();
            payIntent.setWebUrl(url);
            payIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // type 1 uses request code 3, which onActivityResult reads as a coupon choice. Types 5
            // and 6 use code 4, which is forwarded. Any other type starts the page without a
            // result.
            if (type == 1) {
                if (mInterceptor != null) {
                    mInterceptor.startActivityForResult(payIntent, 3);
                }
            } else if (type == 5 || type == 6) {
                if (mInterceptor != null) {
                    mInterceptor.startActivityForResult(payIntent, 4);
                }

                if (type == 6) {
                    // Only type 6 logs an extra event: one id for channel 4, another for channels
                    // 1 or 5, and none for other channels.
                    if (channel == 4) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_bky_ck");
                    } else if (channel == 1 ||
                            channel == 5) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_ck");
                    }
                }
            } else {
                if (mInterceptor != null) {
                    mInterceptor.startActivity(payIntent);
                }
            }
        }

        @Override
        public void onFailed(int payChannel, String url) {
            UniversalEnterprisePayIntent intent = new UniversalEnterprisePayIntent();
            intent.setWebUrl(url);

            // Channel 121 returns with request code 7 and any other channel with 8. Both reach the
            // business manager through onActivityResult.
            int reqCode = 0;
            if (payChannel == 121) {
                reqCode = 7;
            } else {
                reqCode = 8;
            }

            if (mInterceptor != null) {
                mInterceptor.startActivityForResult(intent, reqCode);
            }
        }

        @Override
        public void onToggle(int payChannel, boolean isChecked) {
            // Only channel 121 sets the enterprise pay type: 21 when checked and 20 when
            // unchecked.
            if (payChannel == 121) {
                getBusinessManager().setEnterprisePayType(isChecked ?
                        21 :
                        20);
            }

            getBusinessManager().setPayMethod(payChannel, "");
            // setPayMethod runs first with an empty second argument. Then changePayInfo gets 3
            // when checked and 4 when unchecked.
            getBusinessManager().changePayInfo(isChecked ?
                    3 : 4);
        }

        @Override
        public void doOmegaEvent(String eventId) {
            getBusinessManager().doOmegaEvent(eventId);
        }

        @Override
        public void doGetPayInfo() {
            mBusinessManager.doGetPayInfo();
        }
    };
}
