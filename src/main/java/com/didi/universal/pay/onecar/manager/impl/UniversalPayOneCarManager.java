/*
 * Connects a payment view to a business manager from UniversalBizManagerFactory, turning view
 * events into business-manager calls and business results into view updates and caller callbacks.
 * Three anonymous listeners handle taps on the view, bill and goods. mBusinessResult receives
 * view-model updates, success and errors from the business manager. Activities open only through
 * the interceptor given to setInterceptor; without it, launches are dropped. The expected order is
 * construction (which registers for push and shows bill loading), then startPay (which loads the
 * bill and fetches pay info), then release. In between, onActivityResult handles request codes 3,
 * 4, 5 and 7 here and passes every other code to the business manager.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.DDPushManager;
import com.didi.universal.pay.onecar.manager.IUniversalPayOneCarManager;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.util.PayCache;
import com.didi.universal.pay.onecar.view.listener.IUniversalBillView;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayOneCarView;
import com.didi.universal.pay.onecar.view.listener.UniversalBillListener;
import com.didi.universal.pay.onecar.view.listener.UniversalGoodsListener;
import com.didi.universal.pay.onecar.view.listener.UniversalPayOneCarListener;
import com.didi.universal.pay.sdk.method.model.DachejinModel;
import com.didi.universal.pay.sdk.method.model.GoodList;
import com.didi.universal.pay.sdk.method.model.PayBillDetail;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;
import com.didi.universal.pay.sdk.util.JsonUtil;
import com.didi.universal.pay.sdk.util.LogUtil;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.io.Serializable;
import java.util.Map;

/**
 * 对外提供的API
 */
public class UniversalPayOneCarManager implements IUniversalPayOneCarManager, Serializable {

    /**
     * TAG is both the log name and the key given to DDPushManager, so register in init and
     * unregister in release must use this same value.
     */
    private static final String TAG = UniversalPayOneCarManager.class.getSimpleName();

    // 交互回调
    private IUniversalPayPsngerManager.Interceptor mInterceptor;
    /**
     * Both are set after construction through setInterceptor and addCallBack. Every use checks for
     * null, so events that arrive before they are set are dropped. addCallBack keeps only one
     * callback, and a second call replaces the first.
     */
    private IUniversalPayPsngerManager.CallBack mCallBack;

    // 业务管理器
    private IUniversalPayBizManager mBusinessManager;

    // view
    private IUniversalPayOneCarView mView;
    /**
     * Taken from view.getBillView() in init and used without a null check in init and in the bill
     * listener.
     */
    private IUniversalBillView mBillView;

    // push
    private DDPushManager mPushManager;

    // 传入的参数
    private UniversalPayParams mPayParams;
    /**
     * Holds the application context rather than the passed activity or fragment context. It is
     * used only for string lookups.
     */
    private Context mContext;

    // 业务数据
    private UniversalViewModel mViewModel;

    /**
     * View层回调
     */
    private UniversalPayOneCarListener viewListener = new UniversalPayOneCarListener() {
        @Override
        public void openLink(String url) {
            // The web page opens in a new task. If no interceptor is set, nothing opens.
            WebActivityIntent webIntent = new WebActivityIntent();
            webIntent.setWebUrl(url);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (mInterceptor != null) {
                mInterceptor.startActivity(webIntent);
            }
        }

        // Sends "payCard_switchCoupon_ck" first, then routes the coupon page by payMethod. Method
        // 1 uses request code 3, which onActivityResult reads as a coupon choice. Methods 5 and 6
        // use code 4, which is read as a deduction choice. Any other method starts the page with
        // no result expected. Example: payMethod 6 with cancelType 5 opens with code 4 and also
        // sends "c_reward_pay_zfy_ck".
        @Override
        public void reportError(int payMethod, int cancelType, String url) {

            // Omega发送
            getBusinessManager().doOmegaEvent("payCard_switchCoupon_ck");

            // 优惠券界面引用
            UniversalCouponsIntent webIntent = new UniversalCouponsIntent();
            webIntent.setWebUrl(url);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (payMethod == 1) {
                if (mInterceptor != null) {
                    mInterceptor.startActivityForResult(webIntent, 3);
                }
            } else if (payMethod == 5 || payMethod == 6) {
                if (mInterceptor != null) {
                    mInterceptor.startActivityForResult(webIntent, 4);
                }

                // Only method 6 sends a second event, and only for cancelType 4, 1 or 5. Other
                // cancel types send nothing more.
                if (payMethod == 6) {
                    // 埋点
                    if (cancelType == 4) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_bky_ck");
                    } else if (cancelType == 1 || cancelType == 5) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_ck");
                    }
                }
            } else {
                if (mInterceptor != null) {
                    mInterceptor.startActivity(webIntent);
                }
            }
        }

        @Override
        public void doOmegaEvent(String action) {
            getBusinessManager().doOmegaEvent(action);
        }

        @Override
        public void doOmegaEvent(String action, Map<String, Object> paramsMap) {
            getBusinessManager().doOmegaEvent(action, paramsMap);
        }

        @Override
        public void onDismiss() {
            // Dismissing quits with doQuit(true), while release uses doQuit(false). The caller is
            // then told through onCancel.
            getBusinessManager().doQuit(true);
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        }

        @Override
        public void onFailed(int paymentId, String url) {
            UniversalEnterprisePayIntent webIntent = new UniversalEnterprisePayIntent();
            webIntent.setWebUrl(url);

            // The default code 8 is not handled in onActivityResult, so its result goes to the
            // business manager. Payment 121 uses code 7, whose result refetches pay info instead.
            int requestCode = 8;

            if (paymentId == 121) {
                requestCode = 7;
            }

            if (mInterceptor != null) {
                mInterceptor.startActivityForResult(webIntent, requestCode);
            }
        }

        @Override
        public void onToggle(int paymentId, boolean isNewChecked) {
            // For payment 121 the enterprise pay type becomes 21 when checked and 20 when
            // unchecked. The pay method is then set with an empty second argument. Both happen
            // before changePayInfo, which gets 3 when checked and 4 when unchecked.
            if (paymentId == 121) {
                getBusinessManager().setEnterprisePayType(isNewChecked ? 21 : 20);
            }
            getBusinessManager().setPayMethod(paymentId, "");

            // 支付方式变更
            getBusinessManager().changePayInfo(isNewChecked ? 3 : 4);
        }

        @Override
        public void onRefresh() {
            // Refreshing reuses the pay-button action, so the business manager sees it as a pay
            // click.
            getBusinessManager().doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }

	};

	private UniversalBillListener billListener = new UniversalBillListener() {
		
		/**
		 * 展示消费明细接口
		 * @param shouldShowOmega 为true时先显示加载状态
		 */
		@Override
		public void loadBillDetail(boolean shouldShowOmega) {
			// Loading is shown only on request. startPay passes false because init has already
			// shown it. On failure the loading is hidden, and on success the bill detail is handed
			// to the bill view.
			if(shouldShowOmega) {
				mBillView.showLoading();
			}
			getBusinessManager().getBillDetail(new IUniversalPayBizManager.BillCallback() {
				
				@Override
				public void onBillDetail(PayBillDetail billDetail) {
					mBillView.showBillDetail(billDetail);
				}
				
				@Override
				public void fail() {
					mBillView.hideLoading();
				}
			});
		}

		@Override
		public void onBillDetailClicked() {
			// Omega发送
			getBusinessManager().doOmegaEvent("Paycard_bill_details_ck");
		}
	};
	
	private UniversalGoodsListener goodsListener = new UniversalGoodsListener() {

		@Override
		public void onGoodsDetailClick(GoodList list) {
			// 打开引用
			WebActivityIntent webIntent = new WebActivityIntent();
			// Opens the goods URL in a new task through the interceptor. The event is sent even
			// when no interceptor is set.
			webIntent.setWebUrl(list.goods_url);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (mInterceptor != null) {
                mInterceptor.startActivity(webIntent);
            }

			// 发送Omega
			getBusinessManager().doOmegaEvent("cashier_pkgsug_more_ck");
		}

		@Override
		public void onGoodsSelectChanged(GoodList list) {
			// The current selected flag decides the change. selected == 1 sends changePayInfo(602)
			// with "cashier_pkgsug_uncheck_ck"; any other value sends 601 with
			// "cashier_pkgsug_check_ck".
			boolean isChecked = list.selected == 1;
			getBusinessManager().changePayInfo(isChecked ? 602 : 601);

			// 发送Omega
			String action = isChecked ? "cashier_pkgsug_uncheck_ck" : "cashier_pkgsug_check_ck";
			getBusinessManager().doOmegaEvent(action);
		}
	};
	
    /**
     * 支付流程回调
     */
    private IUniversalPayBizManager.Result mBusinessResult = new IUniversalPayBizManager.Result() {

        @Override
        public void startActivity(Intent intent) {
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

        @Override
        public void updateView(UniversalViewModel viewModel) {
            // The interceptor sees the new model first. The model is then stored before the view
            // update and addSomeOmega, both of which read mViewModel, so the assignment must stay
            // ahead of them.
            if (mInterceptor != null) {
                mInterceptor.onViewModelUpdate(viewModel);
            }

            mViewModel = viewModel;
            // 更新界面
            mView.update(mViewModel);

            addSomeOmega();

        }

        @Override
        public void doPollByChannel(int channelID) {
            LogUtil.fi("psngerManager onThirdPayComplite channelID: " + channelID);
            // If the interceptor's shouldInterceptBack returns true, no poll starts. Otherwise
            // polling reuses the view's last action.
            if (mInterceptor != null && mInterceptor.shouldInterceptBack()) {
                // 拦截
            } else {
                // 轮询处理
                getBusinessManager().doPoll(mView.getLastAction());
            }
        }

        @Override
        public void onPaySuccess() {
            // Success shows the success state first and then tells the caller through onSuccess.
            LogUtil.fi("payProcess", "psngerManager onPaySuccess");
            // 跳转处理
            mView.showSuccess();

            // 回调接受处理
            if (mCallBack != null) {
            	mCallBack.onSuccess();
            }
        }

        @Override
        public void onError(IUniversalPayBizManager.Action action, Error error) {
            // 拦截处理
            if (mInterceptor != null && mInterceptor.onBizActionError(action, error)) {
                // 拦截
            } else {
                if (action == IUniversalPayBizManager.Action.PREPAY) {
                    doPrepayError(error);
                } else if (action == IUniversalPayBizManager.Action.PAY) {
                    doPayError(error);
                } else if (action == IUniversalPayBizManager.Action.GET_PAY_INFO && error.code == 4) {
                    // 同一订单的提示只弹一次
                    if (!PayCache.getInstance().contains(mPayParams.oid) && !TextUtil.isEmpty(error.msg)) {
                        showOneButtonErrorDialog(error.code, error.msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_confirm),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mView.showContent();
                                        PayCache.getInstance().mark(mPayParams.oid);
                                    }
                                });
                    } else {
                        mView.showContent();
                    }
                } else if (action == IUniversalPayBizManager.Action.CLOSED) {
                    showClosedDialog(error);
                } else {
                    doGetPayInfoError(error);
                }
            }
        }

        @Override
        public void onPayStatus(IUniversalPayBizManager.Action action, PayStatusModel payStatusModel) {

        }
    };

    public UniversalPayOneCarManager(Fragment fragment, UniversalPayParams payParams, IUniversalPayOneCarView view) {
        // The caller's params object is changed in place before the factory sees it. The result
        // callback is added before init attaches the view listeners.
        payParams.terminalId = 1;
        payParams.isNewPayView = true;
        // 初始化调用方式
        mBusinessManager = UniversalBizManagerFactory.get(fragment, payParams, view);
        mBusinessManager.addCallBack(mBusinessResult);
        init(fragment.getContext(), payParams, view);
    }

    public UniversalPayOneCarManager(Activity activity, final UniversalPayParams payParams, IUniversalPayOneCarView view) {
        payParams.terminalId = 1;

        // 标记是新支付组件
        payParams.isNewPayView = true;
        // 初始化调用方式
        mBusinessManager = UniversalBizManagerFactory.get(activity, payParams, view);

        mBusinessManager.addCallBack(mBusinessResult);

        init(activity, payParams, view);
    }

    private void init(Context context, final UniversalPayParams payParams, IUniversalPayOneCarView view) {

        // Only the application context is kept. The original context is still used for push
        // registration below.
        mContext = context.getApplicationContext();
        mPayParams = payParams;
        mView = view;
        mBillView = view.getBillView();
        // From here on, view, bill and goods events reach this manager.
        mView.setViewListener(viewListener);
        mView.setBillListener(billListener);
        mView.setGoodsListener(goodsListener);

        // 推送开始注册
        mPushManager = DDPushManager.getInstance();
        mPushManager.register(context, TAG);
        // The bill view stays in loading until the bill request from startPay answers.
        mBillView.showLoading();
    }

    /**
     * 禁止后的弹层
     */
    private void showClosedDialog(Error error) {

        // The single button treats the closed order as finished, just as onPaySuccess does: it
        // shows success and calls onSuccess. This dialog is used for the CLOSED action and for PAY
        // error code 6.
        showOneButtonErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_iknow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转处理
                mView.showSuccess();

                // 回调接受处理
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
            }
        });

    }

    /**
     * 重拉支付信息（获取支付信息的时候出现的错误）
     */
    private void doGetPayInfoError(final Error error) {
        // Uses the retry label. Tapping sends "payCard_ab_retry" and fetches pay info again.
        showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_retry));
    }

    /**
     * 预授权的时候出现的错误
     */
    private void doPrepayError(Error error) {
        switch (error.code) {

            case 11:

                mView.showContent();
                break;

            case 82153:
            case 500101:
                //拉信息吧

                showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_iknow));

                break;
            default:

                showConfirmErrorDialog(error.code, error.msg, null);

                break;
        }
    }

    /**
     * 支付出现错误
     */
    private void doPayError(Error error) {
        // Code 1 returns to the content silently. Codes 2, 4 and 5 show a confirm dialog and use a
        // string resource when the message is empty. Code 3 offers polling again, code 6 is
        // treated as closed, and anything else offers to pay again. Example: code 5 with an empty
        // message shows the universal_pay_fail_title text with a confirm button.
        switch (error.code) {

            case 1:
                mView.showContent();
                break;

            case 2:

                if (TextUtil.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, getApplicationContext().getResources().getString(R.string.universal_pay_not_support), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }

                break;

            case 3:
                showRePollingErrorDialog(error.code, error.msg);
                break;

            case 4:

                if (TextUtil.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, getApplicationContext().getResources().getString(R.string.universal_select_channel), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }

                break;

            case 5:
                if (TextUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, getApplicationContext().getResources().getString(R.string.universal_pay_fail_title), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 6:
                showClosedDialog(error);
                break;
            default:
                //显示重试按钮重新支付
                if (TextUtil.isEmpty(error.msg)) {
                    showRepayErrorDialog(error.code, ResourcesHelper.getString(getApplicationContext(), R.string.universal_pay_fail_title), ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry));
                } else {
                    showRepayErrorDialog(error.code, error.msg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry));
                }
                break;

        }
    }

    /**
     * The button label varies by caller, but the action is always the same: send the retry event,
     * then call doGetPayInfo.
     */
    private void showReGetPayInfoErrorDialog(final int errorCode, String errorMsg, String oneBtnText) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessManager().doOmegaEvent("payCard_ab_retry");
                getBusinessManager().doGetPayInfo();
            }
        };
        showOneButtonErrorDialog(errorCode, errorMsg, oneBtnText, listener);
    }

    /**
     * Every caller here passes null, so confirming always returns the view to its content.
     */
    private void showConfirmErrorDialog(final int errorCode, String errorMsg, final View.OnClickListener confirmListener) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (confirmListener == null) {
                    mView.showContent();
                } else {
                    confirmListener.onClick(v);
                }
            }
        };

        showOneButtonErrorDialog(errorCode, errorMsg, ResourcesHelper.getString(getApplicationContext(), R.string.universal_confirm), listener);
    }

    /**
     * Pays again with CLICK_ERROR_DIALOG, which tells the business manager that this pay came from
     * the dialog and not from the pay button.
     */
    private void showRepayErrorDialog(final int errorCode, String errorMsg, String oneBtnText) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessManager().doOmegaEvent("payCard_ab_retry");
                getBusinessManager().doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
            }
        };
        showOneButtonErrorDialog(errorCode, errorMsg, oneBtnText, listener);
    }

    /**
     * Unlike the other dialogs, this one has two buttons. Retry polls again and then sends the
     * retry event; cancel returns to the content and sends the cancel event.
     */
    private void showRePollingErrorDialog(final int errorCode, String errorMsg) {

        String cancel = ResourcesHelper.getString(getApplicationContext(), R.string.universal_fail_state_cancel);
        String retry = ResourcesHelper.getString(getApplicationContext(), R.string.universal_retry);
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessManager().doPoll(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
                // Omega
                getBusinessManager().doOmegaEvent("payCard_ab_retry");
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                mView.showContent();

                // Omega
                getBusinessManager().doOmegaEvent("payCard_ab_cancel");
            }
        };

        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.message = errorMsg;
        errorMessage.errorCode = errorCode;
        // ErrorButton is an inner class, so each button is built through this ErrorMessage
        // instance.
        errorMessage.cancelBtn = errorMessage.new ErrorButton(cancel, cancelListener);
        errorMessage.confirmBtn = errorMessage.new ErrorButton(retry, retryListener);
        mView.showError(errorMessage);
    }

    /**
     * Only confirmBtn is filled in, and cancelBtn is left unset, which is what makes this a
     * one-button dialog.
     */
    public void showOneButtonErrorDialog(final int errorCode, String errorMsg, String oneBtnText, View.OnClickListener dialogClick) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.message = errorMsg;
        errorMessage.errorCode = errorCode;
        errorMessage.confirmBtn = errorMessage.new ErrorButton(oneBtnText, dialogClick);
        mView.showError(errorMessage);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * 透传回去的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If data is null the bundle stays null, so codes 3 and 4 then change nothing.
        Bundle bundle = null;
        if (null != data) {
            bundle = data.getExtras();
        }

        // Codes 3, 4, 5 and 7 are handled here. Every other code, including 8 from
        // onFailed, goes to the business manager.
        switch (requestCode) {
            case 3:
                if (bundle != null) {
                    // resultCode is not checked here, unlike code 4. A missing key gives a null
                    // coupon id, which is still set before changePayInfo(2).
                    String newCouponId = bundle.getString("para_coupons_select");
                    getBusinessManager().setCouponID(newCouponId);
                    getBusinessManager().changePayInfo(2);
                }
                break;
            case 4:
                // A deduction choice is applied only when the page returned RESULT_OK with extras.
                if (resultCode == Activity.RESULT_OK && bundle != null) {
                    String dachejinJson = bundle.getString("param_change_dachejin");
                    if (TextUtils.isEmpty(dachejinJson)) {
                        // An empty or unparsable JSON string ends the method before any business
                        // call is made.
                        return;
                    }
                    DachejinModel model = JsonUtil.objectFromJson(dachejinJson, DachejinModel.class);
                    if (model == null) {
                        return;
                    }

                    // The defaults apply when the choice is canceled or the type is neither 5 nor
                    // 6. Type 5 passes the model's deduction_id with type 0; type 6 passes "" with
                    // type 1. Example: type 6, not canceled, gives ("", 1).
                    String deduction_id = "";
                    int dachejinType = 0;
                    if (model.canceled) {

                        // 抵扣取消，使用默认值

                    } else {
                        if (model.type == 5) {
                            deduction_id = model.deduction_id;
                        } else if (model.type == 6) {
                            dachejinType = 1;
                        }
                    }
                    // 选择后进行切换
                    getBusinessManager().setMonthlyCardIDandDeduction(deduction_id, dachejinType);
                    getBusinessManager().changePayInfo(2);
                }
                break;
            case 5:
                // Neither resultCode nor data is read for this code.
                getBusinessManager().changePayInfo(5);
                break;
            case 7:
                // Pay info is refetched whatever the result code.
                getBusinessManager().doGetPayInfo();
                break;
            default:
                // Forwards all three arguments unchanged, including unknown codes and the 8 from
                // onFailed.
                getBusinessManager().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void release() {
        // Only viewListener and billListener are cleared. startPay uses billListener, so it must
        // not run after release.
        getBusinessManager().doQuit(false);
        mPushManager.unregister(TAG);
        viewListener = null;
        billListener = null;
    }

    @Override
    public void setInterceptor(IUniversalPayPsngerManager.Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void addCallBack(IUniversalPayPsngerManager.CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public IUniversalPayBizManager getBusinessManager() {
        // Returns the factory-built manager from the constructor. Every listener goes through this
        // getter.
        return mBusinessManager;
    }

    /**
     * omega 额外埋点
     *
     */
    private void addSomeOmega() {

        // Runs on every updateView. The event is sent once per fee item whose deductionStatus is 1
        // or 5, so a model with two such items sends it twice.
        if (mViewModel == null) {
            return;
        }

        if (mViewModel.mTotalFeeList != null) {

            for (UniversalViewModel.TotalFeeItem totalFeeItem : mViewModel.mTotalFeeList) {
                if (totalFeeItem.deductionStatus == 1 || totalFeeItem.deductionStatus == 5) {
                    getBusinessManager().doOmegaEvent("c_reward_pay_zfy_sw");
                }
            }
        }

    }

    /**
     * 开始支付
     */
    @Override
    public void startPay() {
        // The bill detail is requested before pay info is fetched. false avoids showing again the
        // loading that init already showed.
        billListener.loadBillDetail(false);
        mBusinessManager.doGetPayInfo();
    }
}
