/*
 * Connects the cashier's main view to a business manager. Each constructor gets that manager from
 * the factory, registers mBusinessResult on it, then binds the view's listeners through init.
 * Results from the business manager flow back through mBusinessResult to an optional interceptor
 * (which starts every activity and may take over errors), then to the view and the caller's
 * callback. User actions flow the other way, through viewListener and goodsListener, into the
 * business manager. Activity results come back in through onActivityResult, where coupon results
 * are handled here and all others are passed on.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.biz.manager.UniversalPayChannelManager;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayMainView;
import com.didi.universal.pay.onecar.view.listener.UniversalGoodsListener;
import com.didi.universal.pay.onecar.view.listener.UniversalPayViewMainListener;
import com.didi.universal.pay.sdk.method.model.GoodList;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.util.Map;

/**
 * General cashier manager: joins the main pay view to the business manager, the same way
 * UniversalPrePayManager does for the prepay view.
 */
@Keep
public class UniversalPayPsngerManager implements IUniversalPayPsngerManager {
    /**
     * Set once in a constructor; every view action and result handler below goes through it.
     */
    private IUniversalPayBizManager mBusinessManager;

    private IUniversalPayMainView mView;

    /**
     * Only one callback is held, since addCallBack replaces rather than adds. It may be null, so
     * each use is null-checked.
     */
    private IUniversalPayPsngerManager.CallBack mCallBack;

    /**
     * Optional. Without it, nothing started from this class is ever opened (web pages, coupons,
     * enterprise pay), and errors are never offered to it first.
     */
    private IUniversalPayPsngerManager.Interceptor mInterceptor;

    private Context mContext;

    public UniversalPayPsngerManager(Fragment fragment, UniversalPayParams params, IUniversalPayMainView view) {
        // terminalId is written into the caller's own params object before the factory receives
        // it.
        params.terminalId = 1;

        this.mBusinessManager = UniversalBizManagerFactory.get(fragment, params, view);
        // mBusinessResult is a field initializer, which Java runs before the constructor body, so
        // it is already non-null here.
        this.mBusinessManager.addCallBack(mBusinessResult);
        // The fragment must be attached, because init calls getApplicationContext on this context.
        init(fragment.getContext(), view);
    }

    public UniversalPayPsngerManager(Activity activity, UniversalPayParams params, IUniversalPayMainView view) {
        params.terminalId = 1;

        this.mBusinessManager = UniversalBizManagerFactory.get(activity, params, view);
        this.mBusinessManager.addCallBack(mBusinessResult);
        init(activity, view);
    }

    private void init(Context context, IUniversalPayMainView view) {
        // Only the application context is kept, and it is used for string lookups.
        mContext = context.getApplicationContext();

        this.mView = view;
        mView.setViewListener(viewListener);
        mView.setGoodsListener(goodsListener);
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
        // Ends the business manager's work with doQuit(false); the view's dismiss path uses
        // doQuit(true) instead.
        mBusinessManager.doQuit(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data may be null, for example when the started page returned nothing, so the extras are
        // read defensively.
        Bundle extra = data == null ? null : data.getExtras();
        switch (requestCode) {
            // coupon selection result
            case 3:
                // Request code 3 belongs to the coupon page that onPayResult opens for type 1. If
                // that result has no extras, it is dropped and not passed on to the business
                // manager.
                if (extra != null) {
                    String couponId = extra.getString("para_coupons_select");
                    // The coupon id is set before changePayInfo(2) is called, so that call already
                    // sees the new id.
                    getBusinessManager().setCouponID(couponId);
                    getBusinessManager().changePayInfo(2);
                }
                break;
            default:
                // Every other request code goes to the business manager, including 4 from the
                // coupon page and 7 or 8 from enterprise pay.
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
     * Web pages open only through the interceptor; with none set, the url is dropped.
     */
    private void openWebPage(String url) {
        WebActivityIntent intent = new WebActivityIntent();
        intent.setWebUrl(url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mInterceptor != null) {
            mInterceptor.startActivity(intent);
        }
    }

    /**
     * Handles the business manager's results. Each handler either notifies the interceptor first
     * or lets it take over, then updates the view or the callback.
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
            // The interceptor sees each view model before the view is updated with it.
            if (mInterceptor != null) {
                mInterceptor.onViewModelUpdate(model);
            }
            mView.update(model);
        }

        @Override
        public void doPollByChannel(int memfrom) {
            // When the interceptor asks to intercept back, no poll starts at all.
            if (mInterceptor != null && mInterceptor.shouldInterceptBack()) {
                return;
            }
            // Example: memfrom 0 or a platform channel polls as if the pay button was clicked,
            // while any other channel polls with the view's last action.
            if (memfrom == 0 || UniversalPayChannelManager.isPlatformPayChannel(memfrom)) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_PAY_BTN);
            } else {
                mBusinessManager.doPoll(mView.getLastAction());
            }
        }

        @Override
        public void onError(IUniversalPayBizManager.Action action, Error error) {
            // The interceptor gets the error first; if it returns true, it has handled the error
            // and no dialog is shown here.
            if (mInterceptor == null || !mInterceptor.onBizActionError(action, error)) {
                if (action == IUniversalPayBizManager.Action.PAY) {
                    doPayError(error);
                } else if (action == IUniversalPayBizManager.Action.CLOSED) {
                    // A CLOSED error shows a one-button dialog whose button runs this listener's
                    // onPaySuccess, so the view shows success and the callback's onSuccess fires.
                    showOneButtonErrorDialog(error.code, error.msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_iknow), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onPaySuccess();
                        }
                    });
                } else {
                    // Any action other than PAY or CLOSED offers a retry, which logs the event and
                    // reloads pay info through doGetPayInfo.
                    showOneButtonErrorDialog(error.code, error.msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBusinessManager.doOmegaEvent("payCard_ab_retry");
                            mBusinessManager.doGetPayInfo();
                        }
                    });
                }
            }
        }

        @Override
        public void onPaySuccess() {
            // The view shows success before the callback runs; UniversalOneCarActivity's callback
            // then closes the screen one second later.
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
            // Activity starts requested by the business manager are dropped when no interceptor is
            // set.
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
     * Maps pay error codes to UI as follows. Code 1 silently returns to content. Codes 2 and 4
     * show a confirm dialog, with a default text when msg is empty. Code 3 offers a re-poll. Code
     * 5 shows msg as it is. Code 6 calls the callback's onSuccess without showing success on the
     * view. Any other code offers a pay retry; for example, code 7 with an empty msg shows the
     * pay-fail title and a button that pays again.
     */
    private void doPayError(Error error) {
        switch (error.code) {
            case 1:
                mView.showContent();
                break;
            case 2:
                showConfirmErrorDialog(error.code, TextUtil.isEmpty(error.msg) ? ResourcesHelper.getString(getApplicationContext(), R.string.universal_pay_not_support) : error.msg);
                break;
            case 4:
                showConfirmErrorDialog(error.code, TextUtil.isEmpty(error.msg) ? ResourcesHelper.getString(getApplicationContext(), R.string.universal_select_channel) : error.msg);
                break;
            case 3:
                showRePollingErrorDialog(error.code, error.msg);
                break;
            case 5:
                showConfirmErrorDialog(error.code, error.msg);
                break;
            case 6:
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
                break;
            default:
                String msg = TextUtil.isEmpty(error.msg) ? ResourcesHelper.getString(getApplicationContext(), R.string.universal_pay_fail_title) : error.msg;
                showOneButtonErrorDialog(error.code, msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBusinessManager.doOmegaEvent("payCard_ab_retry");
                        mBusinessManager.doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
                    }
                });
                break;
        }
    }

    private void showRePollingErrorDialog(int errorCode, String errorMsg) {
        ErrorMessage message = new ErrorMessage();
        message.message = errorMsg;
        message.errorCode = errorCode;
        // Cancel returns to content. Retry polls again, unlike the default pay-error retry, which
        // pays again.
        message.cancelBtn = message.new ErrorButton(ResourcesHelper.getString(getApplicationContext(), R.string.universal_fail_state_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.showContent();
                mBusinessManager.doOmegaEvent("payCard_ab_cancel");
            }
        });
        message.confirmBtn = message.new ErrorButton(ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
                mBusinessManager.doOmegaEvent("payCard_ab_retry");
            }
        });
        mView.showError(message);
    }

    private void showConfirmErrorDialog(int errorCode, String errorMsg) {
        // The single confirm button only returns to content; there is no retry.
        showOneButtonErrorDialog(errorCode, errorMsg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.showContent();
            }
        });
    }

    /**
     * Only confirmBtn is set on the message.
     */
    private void showOneButtonErrorDialog(int errorCode, String errorMsg, String msgRight, View.OnClickListener onClickListener) {
        ErrorMessage message = new ErrorMessage();
        message.message = errorMsg;
        message.errorCode = errorCode;
        message.confirmBtn = message.new ErrorButton(msgRight, onClickListener);
        mView.showError(message);
    }

    private UniversalGoodsListener goodsListener = new UniversalGoodsListener() {
        @Override
        public void onGoodsDetailClick(GoodList goods) {
            openWebPage(goods.goods_url);
            mBusinessManager.doOmegaEvent("cashier_pkgsug_more_ck");
        }

        @Override
        public void onGoodsSelectChanged(GoodList goods) {
            // A selected value of 1 gives change code 602; any other value gives 601.
            boolean isChecked = goods.selected == 1;
            mBusinessManager.changePayInfo(isChecked ? 602 : 601);
            mBusinessManager.doOmegaEvent(isChecked ? "cashier_pkgsug_uncheck_ck" : "cashier_pkgsug_check_ck");
        }
    };

    private UniversalPayViewMainListener viewListener = new UniversalPayViewMainListener() {
        @Override
        public void onFailed(int payChannel, String url) {
            UniversalEnterprisePayIntent intent = new UniversalEnterprisePayIntent();
            intent.setWebUrl(url);
            if (mInterceptor != null) {
                // Channel 121 uses request code 7 and any other channel 8. Both results reach the
                // business manager through onActivityResult's default branch.
                mInterceptor.startActivityForResult(intent, payChannel == 121 ? 7 : 8);
            }
        }

        @Override
        public void onRefresh() {
            mBusinessManager.doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }

        @Override
        public void onToggle(int payChannel, boolean isChecked) {
            // Only channel 121 sets the enterprise pay type: 21 when checked, 20 when not. Every
            // channel then gets setPayMethod with an empty string and changePayInfo 3 when checked
            // or 4 when not.
            if (payChannel == 121) {
                mBusinessManager.setEnterprisePayType(isChecked ? 21 : 20);
            }
            mBusinessManager.setPayMethod(payChannel, "");
            mBusinessManager.changePayInfo(isChecked ? 3 : 4);
        }

        @Override
        public void onDismiss() {
            // The business manager quits before cancel is reported to the callback.
            mBusinessManager.doQuit(true);
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        }

        @Override
        public void onPayResult(int type, int channel, String url) {
            // The event is logged before the interceptor check, so it is sent even when no page
            // can be opened.
            mBusinessManager.doOmegaEvent("payCard_switchCoupon_ck");
            UniversalCouponsIntent payIntent = new UniversalCouponsIntent();
            payIntent.setWebUrl(url);
            payIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (mInterceptor == null) {
                return;
            }
            // Type 1 opens the page for request code 3, handled in onActivityResult. Types 5 and 6
            // use code 4, which is passed on to the business manager. Any other type starts the
            // page without a result.
            if (type == 1) {
                mInterceptor.startActivityForResult(payIntent, 3);
            } else if (type == 5 || type == 6) {
                mInterceptor.startActivityForResult(payIntent, 4);
            } else {
                mInterceptor.startActivity(payIntent);
            }
        }

        @Override
        public void onGoodsSelected(String url) {
            openWebPage(url);
        }

        @Override
        public void doOmegaEvent(String eventId) {
            mBusinessManager.doOmegaEvent(eventId);
        }

        @Override
        public void doOmegaEvent(String eventId, Map<String, Object> params) {
            mBusinessManager.doOmegaEvent(eventId, params);
        }

        @Override
        public void onJump(String url) {
            openWebPage(url);
        }

        @Override
        public void onOpenUrl(String url) {
            openWebPage(url);
        }
    };
}
