/*
 * Runs the cashier's payment-details screen. It reuses the order cached in DcepTask or asks
 * DcepPayInfoPresenter to load it, then shows the logo, amount, subject and a selectable wallet
 * list. The presenter reports back through the IDcepPayInfoView methods (showLoading,
 * showOrderInfo, showPayResult, showError, showPayTimeout) with a stage code: 0 order, 1 prepay, 2
 * pay, any other value the pay-result query. Retry listeners read the shared fields
 * mCurMethodWalletInfo, payPwdToken and payPwdPending when they are clicked, not when they are
 * built. initView must run before initData, and a posted finishRunnable is removed in onDetach.
 */
package com.garmetro.finance.dcep.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.paysdk_api.DiDiPayUtil;
import com.didi.paysdk_business_base.didipay.DDPSDKCode;
import com.didi.paysdk_business_base.didipay.DiDiPayCompleteCallBack;
import com.didi.raven.RavenSdk;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.garmetro.finance.dcep.DcepConstants;
import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.adapter.DcepBanksAdapter;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.presenter.DcepPayInfoPresenter;
import com.garmetro.finance.dcep.util.DcepAmountUtils;
import com.garmetro.finance.dcep.util.DcepClickFilter;
import com.garmetro.finance.dcep.util.DcepLogger;
import com.garmetro.finance.dcep.util.DcepOmega;
import com.garmetro.finance.dcep.util.DcepPreferencesUtil;
import com.garmetro.finance.dcep.util.DcepUtils;
import com.garmetro.finance.dcep.util.GlideUtil;
import com.garmetro.finance.dcep.util.RetryUtil;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;
import com.garmetro.finance.dcep.view.state.DcepStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付信息页
 */
public class DcepPayInfoFragment extends DcepBaseFragment implements View.OnClickListener, IDcepPayInfoView {

    /**
     * Its tag is set in showOrderInfo: 0 when the order's securityType is 0, otherwise 1.
     */
    public TextView payButton;

    public ImageView logoImageView;

    public LinearLayout infoLayout;
    public LinearLayout moreContainer;

    public RelativeLayout payInfoContainer;
    public DcepStateView stateView;
    public TextView amountTextView, oldAmountTextView, orderTextView;
    public ListView banksListView;

    /**
     * The wallet used by every pay and prepay request and by every retry. It starts as the
     * default-selected enabled wallet from initWalletMethods and is replaced when a list row is
     * tapped. Listeners read it at click time, so a retry uses the latest selection.
     */
    public DcepOrderInfo.PayWalletInfoInfoBean mCurMethodWalletInfo;

    public DcepPayInfoPresenter presenter;
    /**
     * Copied from the order info; the pay button takes the password path only when this is 2 and
     * the toggle result is true.
     */
    public int securityType;
    //验证支付密码成功后得到的token, 未验证时为null
    public String payPwdToken = null;
    /**
     * Filled when password verification returns a non-success code with a resetPayPwdToken entry.
     * The next pay click uses it once as payPwdToken and then clears it.
     */
    public String resetPayPwdToken = null;

    /**
     * Once the more container is tapped this stays true, so a later showOrderInfo(…, 0) renders
     * the whole wallet list instead of the first three.
     */
    public boolean expanded = false;
    public boolean payPwdPending = false;//需要验证支付密码时为true, 重试时重新拉起验证密码UI
    /**
     * Keeps the detail exposure event to one send per fragment instance, even when the order info
     * is shown again after a retried order request.
     */
    public boolean exposureReported = false;

    public static DcepPayInfoFragment newInstance() {
        return new DcepPayInfoFragment();
    }

    private void initData() {
        presenter = new DcepPayInfoPresenter(this);
        // With no cached order, the presenter loads one and later calls showOrderInfo itself.
        if (DcepTask.getInstance().getPayInfo() == null) {//没有订单信息时请求下单
            presenter.requestOrderInfo();
        } else {//已有订单信息时直接展示
            // The cached order goes through the same stage-0 branch as a fresh response, so the
            // status checks and wallet setup are repeated.
            showOrderInfo(DcepTask.getInstance().getPayInfo(), 0);
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.right_imageView).setOnClickListener(this);
        logoImageView = view.findViewById(R.id.logo_imageView);
        infoLayout = view.findViewById(R.id.info_layout);
        moreContainer = view.findViewById(R.id.more_container);
        moreContainer.setOnClickListener(this);
        stateView = view.findViewById(R.id.dcep_stateView);
        payInfoContainer = view.findViewById(R.id.rl_pay_info_container);
        amountTextView = view.findViewById(R.id.amount_textView);
        oldAmountTextView = view.findViewById(R.id.old_amount_textView);
        orderTextView = view.findViewById(R.id.order_textView);
        payButton = view.findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        banksListView = view.findViewById(R.id.banks_listView);

        setTitle();


        // The post defers the read until after layout, so getHeight() returns the measured height
        // instead of 0. The value is stored in the shared static DcepUtils.height.
        payInfoContainer.post(new Runnable() {
            @Override
            public void run() {
                DcepUtils.height = payInfoContainer.getHeight();
            }
        });
    }

    private String getChannelId() {
        return DcepHttpManager.getInstance().getChannelId();
    }

    public final String getOrderNo() {
        return DcepHttpManager.getInstance().getOrderNo();
    }

    /**
     * 处理付款成功的消息, 2s后关闭收银台界面
     */
    public final Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // Every branch records a fin_pay_finish_callback event, so the path the runnable took
            // can be seen in the tracking data.
            trackPayEvent(getChannelId(), "fin_pay_finish_callback", getOrderNo(), "activity is null? " + (payActivity == null || payActivity.isFinishing()));
            // The runnable fires 2000 ms after it is posted. If the activity has been closed by
            // then, it returns without calling the success callback.
            if (payActivity == null || payActivity.isFinishing()) {
                trackPayEvent(getChannelId(), "fin_pay_finish_callback", getOrderNo(), "activity is null");
                return;
            }
            DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
            trackPayEvent(getChannelId(), "fin_pay_finish_callback", getOrderNo(), "callback is null? " + (callback == null));
            if (callback != null) {
                trackPayEvent(getChannelId(), "fin_pay_finish_callback", getOrderNo(), "callback is not null");
                callback.onSuccess();
            }

            // The activity is finished whether or not a callback was registered.
            payActivity.finish();
            payActivity.overridePendingTransition(0, R.anim.dcep_anim_bottom_out);
        }
    };

    public DcepPayInfoPresenter getPresenter() {
        return presenter;
    }

    public void trackPayEvent(String channelId, String eventId, String orderNo, String desc) {

        // The same map goes to both trackers, with desc stored under the response_body key.
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", channelId);
        map.put("order_no", orderNo);
        map.put("response_body", desc);

        DcepOmega.trackEvent(eventId, map);
        RavenSdk.getInstance().trackEvent("1156", eventId, map);
    }

    /**
     * 下单,预支付,支付,查询支付结果等接口错误打点
     *
     * @param statusCode 0代表下单接口失败
     */
    public final void reportPayFailure(int statusCode, int errCode, String errMsg) {
        // Maps the stage to an event id: 0 order, 1 prepay, 2 pay, and any other value to
        // fin_pay_dcep_paytimeout_sw. For example, showPayResult with showType 3 records
        // fin_pay_dcep_paytimeout_sw.
        if (statusCode == 0) {
            this.presenter.trackEvent(navigationListener, "tech_pay_dcep_detail_fail", getOrderNo(), errMsg, errCode);
        } else if (statusCode == 1) {
            this.presenter.trackEvent(navigationListener, "fin_prepay_dcep_result_fail_sw", getOrderNo(), errMsg, errCode);
        } else if (statusCode == 2) {
            this.presenter.trackEvent(navigationListener, "tech_pay_dcep_result_fail", getOrderNo(), errMsg, errCode);
        } else {
            this.presenter.trackEvent(navigationListener, "fin_pay_dcep_paytimeout_sw", getOrderNo(), errMsg, errCode);
        }
    }

    public final Map<String, String> buildPayParams() {
        // Returns a new map on each call; verifyPayPassword nests it as extInfo.
        Map<String, String> extraParams = new HashMap<>();

        extraParams.put("channelId", DcepHttpManager.getInstance().getChannelId());
        extraParams.put("cashier_scene", "dcep");

        return extraParams;
    }

    /**
     * 组建 payPwdToken 验证密码
     */
    public final void verifyPayPassword() {
        // Builds the request JSON and passes it to DiDiPayUtil.n with a completion callback. When
        // the returned code matches the success code, the callback stores payPwdToken and
        // immediately requests payment with the current wallet. When a non-success result carries
        // resetPayPwdToken, it clears payPwdToken and keeps the reset token for the next pay
        // click. Any exception while building the JSON is only printed, and no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", DcepHttpManager.getInstance().getToken());
            jsonObject.put("bioScene", "3");
            jsonObject.put("pwdPageStyle", "2");

            JSONObject innerObj = new JSONObject(buildPayParams());
            jsonObject.put("extInfo", innerObj);
            DiDiPayUtil.n(getContext(), jsonObject.toString(), new DiDiPayCompleteCallBack() {
                @Override
                public void a(DDPSDKCode ddpsdkCode, String msg, Map params) {
                    // The callback's code and the success constant come from different DDPSDKCode
                    // classes, so they are compared by their getCode() values.
                    if (ddpsdkCode != null && ddpsdkCode.getCode() == com.didi.didipay.pay.model.pay.DDPSDKCode.DDPSDKCodeSuccess.getCode()) {
                        payPwdToken = (String) params.get("payPwdToken");
                        presenter.requestPay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode,
                                payActivity.mPayMethodType, payPwdToken, mCurMethodWalletInfo.discountInfo);
                    } else {
                        // A non-success result without a resetPayPwdToken entry changes no state.
                        if (params != null) {
                            if (params.containsKey("resetPayPwdToken")) {
                                payPwdToken = null;
                                resetPayPwdToken = (String) params.get("resetPayPwdToken");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(int showType) {
        // Returns silently when the views have not been bound.
        if (infoLayout == null || stateView == null) return;
        infoLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        String msg;
        // Stage 3 shows the paying text; every other stage shows the loading text.
        if (showType == 3) {
            msg = getResources().getString(R.string.dcep_paying);
        } else {
            msg = getResources().getString(R.string.dcep_loading_);
        }
        stateView.showState((byte) 16, msg, null);
    }

    @Override
    public void showPayResult(Object data, int showType) {
        infoLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);

        // data must be a DcepUnifyResponse, otherwise the cast throws.
        DcepUnifyResponse unifyResponse = (DcepUnifyResponse) data;
        int errorCode = unifyResponse.errorCode;

        final String errMsg = unifyResponse.errorMsg;
        // Error codes accepted by RetryUtil get a state whose click repeats the failed stage. All
        // other codes get a state whose click closes the cashier and reports failure.
        if (RetryUtil.canRetry(errorCode)) {
            if (showType == 0) {//下单
                stateView.showState((byte) 18, errMsg, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.requestOrderInfo();
                    }
                });
            } else if (showType == 1) {//预支付
                stateView.showState((byte) 18, errMsg, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.requestPrepay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode);
                    }
                });
            } else if (showType == 2) {//支付
                stateView.showState((byte) 18, errMsg, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // payPwdPending means the last pay click went through password
                        // verification, so the retry asks for the password again instead of
                        // reusing payPwdToken.
                        if (payPwdPending) {
                            verifyPayPassword();
                        } else {
                            presenter.requestPay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode,
                                    payActivity.mPayMethodType, payPwdToken, mCurMethodWalletInfo.discountInfo);
                        }
                    }
                });
            } else {//查询支付结果
                stateView.showState((byte) 18, errMsg, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.queryPayResult();
                        presenter.trackEvent(navigationListener, "fin_pay_dcep_retry_ck", getOrderNo(), "STATE_RETRY", "", "");
                    }
                });
            }

        } else {
            stateView.showState((byte) 20, errMsg, new DcepStateView.IOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the activity first, then passes the server's error message to the
                    // failure callback.
                    payActivity.finish();
                    DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
                    if (callback != null) {
                        callback.onFailed(errMsg, null);
                    }
                    // This click event is tracked only for stage 3.
                    if (showType == 3) {
                        presenter.trackEvent(navigationListener, "fin_pay_dcep_fail_ck", getOrderNo(), "STATE_KNOWN", "", "");
                    }
                }
            });

        }
        // Runs for every error, retryable or not, after the state has been shown.
        reportPayFailure(showType, errorCode, errMsg);
    }

    @Override
    public void showPayTimeout() {
        infoLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        presenter.trackEvent(navigationListener, "fin_pay_dcep_paytimeout_sw", getOrderNo());

        stateView.showState((byte) 18, getResources().getString(R.string.dcep_pay_timeout), new DcepStateView.IOnClickListener() {
            @Override
            public void onClick(View v) {
                // resetPolling() runs before queryPayResult(), so the retried query starts after
                // the presenter's polling state has been reset.
                presenter.resetPolling();
                presenter.queryPayResult();
                presenter.trackEvent(navigationListener, "fin_pay_dcep_retry_ck", getOrderNo(), "STATE_RETRY", "", "");
            }
        });

    }

    @Override
    public void showResultWaiting() {
        presenter.trackEvent(navigationListener, "fin_pay_dcep_resultwait_sw", getOrderNo());
    }

    @Override
    public void setCurMethodWalletInfo(DcepOrderInfo.PayWalletInfoInfoBean resultBean) {
        // A null is ignored, so the earlier selection stays.
        if (resultBean == null) return;
        mCurMethodWalletInfo = resultBean;
    }

    /**
     * statusCode: 0 订单详情, 1 预支付, 2 支付请求成功后查询支付结果, 其他 支付结果
     */
    @Override
    public void showOrderInfo(Object data, int statusCode) {
        // Stage 0 checks the order in a fixed order: order status, then wallet availability, then
        // rendering. Each rejected case swaps the info layout for the state view and returns
        // early.
        if (statusCode == 0) { //orderInfo
            DcepOrderInfo orderInfo = ((DcepOrderInfo) data);
            if (orderInfo == null) return;
            DcepOrderInfo.TitleInfoBean titleInfo = orderInfo.titleInfo;
            // The logo URL is persisted so that setTitle can show it when the screen is next
            // opened, before the order arrives.
            if (titleInfo != null && !TextUtils.isEmpty(titleInfo.icon)) {
                DcepPreferencesUtil.getInstance(payActivity).saveLogoUrl(titleInfo.icon);
            }
            // With no title info an empty URL is passed, and the dcep_logo placeholder is used.
            GlideUtil.loadImage(getContext(), titleInfo == null ? "" : titleInfo.icon, logoImageView, R.mipmap.dcep_logo);
            DcepOrderInfo.OrderInfoBean orderInfoBean = orderInfo.orderInfo;
            if (orderInfoBean == null) return;
            // orderStatus 1 is handled like a successful payment: the state is shown and the
            // cashier closes after 2000 ms through finishRunnable.
            if (orderInfoBean.orderStatus == 1) {
                infoLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                stateView.showState((byte) 17, "", null);
                stateView.postDelayed(finishRunnable, 2000);
                return;
            }
            if (orderInfoBean.orderStatus == 2) {
                infoLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                final String message = getResources().getString(R.string.dcep_pay_close);
                stateView.showState((byte) 20, message, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payActivity.finish();
                        DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
                        if (callback != null) {
                            callback.onFailed(message, null);
                        }
                    }
                });
                return;
            }
            // After statuses 1 and 2 are handled, only 0 and 3 go on to render the order; every
            // other value shows the failure state.
            if (orderInfoBean.orderStatus != 0 && orderInfoBean.orderStatus != 3) {
                infoLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                stateView.showState((byte) 20, getResources().getString(R.string.dcep_pay_failure), new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payActivity.finish();
                        DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
                        if (callback != null) {
                            callback.onFailed("", null);
                        }
                    }
                });
                return;
            }

            // An order without a usable wallet list shows a state whose click closes the cashier
            // with the no-wallet message.
            if (!initWalletMethods(orderInfo.payMethodInfoList)) {
                infoLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                final String message = getResources().getString(R.string.dcep_no_wallet);
                stateView.showState((byte) 20, message, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payActivity.finish();
                        DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
                        if (callback != null) {
                            callback.onFailed(message, null);
                        }
                    }
                });
                return;
            }

            infoLayout.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);


            // A nonzero merchantStatus enables the pay button and loads the polling settings; a
            // missing merchant or status 0 disables the button.
            if (orderInfo.merchantInfo != null && orderInfo.merchantInfo.merchantStatus != 0) {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(R.drawable.dcep_pay_bg);
                try {
                    String maxPollingTimes = orderInfo.pollingInfo != null ? orderInfo.pollingInfo.pollingTimes : "";
                    String pollingInterval = orderInfo.pollingInfo != null ? orderInfo.pollingInfo.pollingInterval : "";
                    // Without pollingInfo, or with a non-numeric value, parseInt throws and the
                    // exception is caught. If only the interval fails to parse, maxPollingTimes is
                    // already updated while pollingInterval keeps its previous value.
                    DcepConstants.maxPollingTimes = Integer.parseInt(maxPollingTimes);
                    DcepConstants.pollingInterval = Integer.parseInt(pollingInterval);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.dcep_pay_disable_bg);
            }

            try {
                int payAmount = orderInfoBean.amount;
                // A payAmount of -1 means there is no separate pay amount. For example, amount
                // 1000 with payAmount 800 shows 800 and the struck-through 1000; with payAmount -1
                // it shows 1000 and hides the old amount.
                payAmount = orderInfo.payAmount == -1 ? payAmount : orderInfo.payAmount;

                Object[] oldAmount = {DcepAmountUtils.formatAmount(orderInfoBean.amount)};
                String payString = DcepAmountUtils.formatAmount(payAmount);
                CharSequence amountText = payString;
                amountTextView.setText(amountText);

                oldAmountTextView.getPaint().setStrikeThruText(true);
                // The Object[] is passed as the varargs array, so its single formatted string
                // fills the %s.
                oldAmountTextView.setText(String.format("%s元", oldAmount));
                if (orderInfoBean.amount == payAmount) {
                    oldAmountTextView.setVisibility(View.GONE);
                } else {
                    oldAmountTextView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(orderInfoBean.subject)) {
                    orderTextView.setText(orderInfoBean.subject);
                }

                if (orderInfoBean.securityType == 0) {//免密
                    payButton.setTag(0);
                    payButton.setText(getResources().getString(R.string.dcep_no_pwd_pay));
                } else {
                    payButton.setTag(1);//有密
                    // The button text formats the displayed pay amount into the dcep_pay_btn
                    // string.
                    payButton.setText(getResources().getString(R.string.dcep_pay_btn, amountText));
                }
            } catch (Exception e) {
                // A failure here is only printed; the wallet list below is still set up.
                e.printStackTrace();
            }

            securityType = orderInfoBean.securityType;
            List<DcepOrderInfo.PayWalletInfoInfoBean> list = new ArrayList<>();

            // The list is collapsed to three rows when there are more than three wallets and it
            // has not been expanded. For example, 5 wallets show 3 rows plus the more container.
            if (expanded || payActivity.mPayMethodList == null || payActivity.mPayMethodList.size() <= 3) {
                moreContainer.setVisibility(View.GONE);
                list.addAll(payActivity.mPayMethodList);
            } else {
                moreContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    list.add(payActivity.mPayMethodList.get(i));
                }
            }

            DcepBanksAdapter banksAdapter = createBanksAdapter(list);
            banksListView.setAdapter(banksAdapter);

            if (!exposureReported) {
                exposureReported = true;

                Map<String, Object> map = new HashMap<>();
                List<DcepPayInfoSWBean> swList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DcepOrderInfo.PayWalletInfoInfoBean bean = list.get(i);
                    DcepPayInfoSWBean sw = new DcepPayInfoSWBean();
                    sw.walletName = bean.walletName;
                    List<DiscountInfo> discountInfo = bean.discountInfo;
                    if (discountInfo != null && !discountInfo.isEmpty()) {
                        // Only the first discount of each wallet is reported.
                        DiscountInfo info = bean.discountInfo.get(0);
                        sw.discountProductId = info.discountProductId;
                        sw.discountText = info.cashierDisplayText;
                    }
                    swList.add(sw);
                }
                // The list is serialized to a JSON string and sent under the wallets key.
                map.put("wallets", GsonUtils.toJson(swList, true));
                presenter.trackEventWithParams(navigationListener, "fin_pay_dcep_detail_sw", getOrderNo(), map);
            }


        } else if (statusCode == 1) { //预支付

            // Prepay succeeded, so the info layout comes back before the security step.
            infoLayout.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);

            DcepPrepayResponse prepayResponse = (DcepPrepayResponse) (data);
            if (navigationListener == null) return;

            // When DcepClickFilter reports a fast click, the security step is skipped for this
            // response.
            if (DcepClickFilter.isFastClick()) {
                return;
            }
            // Hands the prepay security info and the current wallet to the navigation listener,
            // which drives the next step.
            navigationListener.onSecurityRequired(prepayResponse.securityInfo, mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode);

        } else if (statusCode == 2) { //查询支付结果
            // The pay request was accepted, so the presenter moves on to querying the result.
            presenter.queryPayResult();
        } else {  //支付结果
            //data为DcepUnifyResponse
            DcepUnifyResponse unifyResponse = (DcepUnifyResponse) data;
            // The response's data must be a DcepPayResponse.
            DcepPayResponse payResponse = (DcepPayResponse) unifyResponse.data;

            infoLayout.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            // tradeStatus 1 is handled like a paid order: the success state, a delayed finish
            // after 2000 ms, and a success event.
            if (payResponse.tradeStatus == 1) {

                stateView.showState((byte) 17, "", null);
                stateView.postDelayed(finishRunnable, 2000);

                presenter.trackEvent(navigationListener, "fin_pay_dcep_paysucess_sw", getOrderNo());

            } else if (payResponse.tradeStatus == 2) {
                Map<String, Object> msg = new HashMap<>();
                msg.put("trade_status", payResponse.tradeStatus);
                msg.put("biz_code", payResponse.bizCode);
                msg.put("biz_msg", payResponse.bizMsg);

                presenter.trackEventWithParams(navigationListener, "fin_pay_dcep_paytimeout_sw", getOrderNo(), msg, unifyResponse.errorMsg, unifyResponse.errorCode, payResponse.tradeStatus);
                // Unlike the other failure states, clicking this one reloads the order info
                // instead of closing the cashier.
                stateView.showState((byte) 20, payResponse.bizMsg, new DcepStateView.IOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.requestOrderInfo();
                        presenter.trackEvent(navigationListener, "fin_pay_dcep_fail_ck", getOrderNo(), "STATE_KNOWN", "", "");
                    }
                });
            }
        }
    }

    @Override
    public void showError(int showType) {
        infoLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);

        // Request-level errors show a generic state with an empty message; the click repeats the
        // stage given by showType.
        if (showType == 0) {//showType是错误请求的类型,根据错误类型决定重试的内容
            stateView.showState((byte) 19, "", new DcepStateView.IOnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.requestOrderInfo();
                }
            });
        } else if (showType == 1) {//预支付接口
            stateView.showState((byte) 19, "", new DcepStateView.IOnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.requestPrepay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode);
                }
            });
        } else if (showType == 2) {//支付
            stateView.showState((byte) 19, "", new DcepStateView.IOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payPwdPending) {
                        verifyPayPassword();
                    } else {
                        presenter.requestPay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode,
                                payActivity.mPayMethodType, payPwdToken, mCurMethodWalletInfo.discountInfo);
                    }
                }
            });
        } else {  //查询支付结果
            stateView.showState((byte) 19, "", new DcepStateView.IOnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.queryPayResult();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is gone or finishing.
        if (payActivity == null || payActivity.isFinishing()) return;
        int id = v.getId();
        if (id == R.id.right_imageView) {
            // Closing reports onCancel rather than onFailed to the caller.
            payActivity.finish();
            DcepTask.CallBack callback = DcepTask.getInstance().getCallback();
            if (callback != null) {
                callback.onCancel();
            }
            payActivity.overridePendingTransition(0, R.anim.dcep_anim_bottom_out);
            presenter.trackEvent(navigationListener, "fin_pay_dcep_detail_close_ck", getOrderNo());
        } else if (id == R.id.pay_button) {
            // The pay button does nothing until a wallet is selected.
            if (mCurMethodWalletInfo == null) return;

            //开关打开且securityType为2时需要先验证支付密码
            IToggle toggle = Apollo.n("dcep_wallet_switch");
            // When the toggle result from toggle.a() is true and securityType is 2, a password is
            // needed. payPwdPending is set so that retries ask for verification again.
            if (toggle != null && toggle.a() && securityType == 2) {
                payPwdPending = true;
                // A reset token left by a failed verification is used once as payPwdToken and then
                // cleared, so the following click goes back to verification.
                if (!TextUtils.isEmpty(resetPayPwdToken)) {
                    payPwdToken = resetPayPwdToken;
                    presenter.requestPay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode,
                            payActivity.mPayMethodType, payPwdToken, mCurMethodWalletInfo.discountInfo);
                    resetPayPwdToken = null;
                } else {
                    verifyPayPassword();
                }
            } else {
                // Otherwise payment uses whatever payPwdToken holds (null if verification never
                // succeeded), and clearing payPwdPending makes retries call requestPay directly.
                presenter.requestPay(mCurMethodWalletInfo.bindedWalletId, mCurMethodWalletInfo.bankCode,
                        payActivity.mPayMethodType, payPwdToken, mCurMethodWalletInfo.discountInfo);
                payPwdPending = false;
            }

            Map<String, Object> map = new HashMap<>();
            if (mCurMethodWalletInfo != null) {
                map.put("wallet_name", mCurMethodWalletInfo.walletName);
                if (mCurMethodWalletInfo.discountInfo != null && !mCurMethodWalletInfo.discountInfo.isEmpty()) {
                    DiscountInfo info = mCurMethodWalletInfo.discountInfo.get(0);
                    map.put("discount_id", info.discountProductId);
                    map.put("discount_text", info.cashierDisplayText);
                }
            }
            // Remembers the selected wallet id; onDestroy removes this key.
            DcepPreferencesUtil.getInstance(getContext()).putString("dcep_last_pay_wallet_id", mCurMethodWalletInfo == null ? "" : mCurMethodWalletInfo.bindedWalletId);
            presenter.trackEventWithParams(navigationListener, "fin_pay_dcep_detail_pay_ck", getOrderNo(), map);

        } else if (id == R.id.more_container) {
            // Expanding is one-way: the full list replaces the collapsed one, and the container
            // height is measured again after layout because the list has grown.
            expanded = true;
            moreContainer.setVisibility(View.GONE);

            if (payActivity.mPayMethodList != null) {
                DcepBanksAdapter banksAdapter = createBanksAdapter(payActivity.mPayMethodList);
                banksListView.setAdapter(banksAdapter);
            }

            Map<String, Object> swMap = new HashMap<>();
            List<DcepPayInfoSWBean> swList = new ArrayList<>();
            // The expand event lists every wallet, in the same per-wallet form as the exposure
            // event.
            for (int i = 0; i < payActivity.mPayMethodList.size(); i++) {
                DcepOrderInfo.PayWalletInfoInfoBean bean = payActivity.mPayMethodList.get(i);
                DcepPayInfoSWBean sw = new DcepPayInfoSWBean();
                sw.walletName = bean.walletName;
                List<DiscountInfo> discountInfo = bean.discountInfo;
                if (discountInfo != null && !discountInfo.isEmpty()) {
                    DiscountInfo info = bean.discountInfo.get(0);
                    sw.discountProductId = info.discountProductId;
                    sw.discountText = info.cashierDisplayText;
                }
                swList.add(sw);
            }
            swMap.put("wallets", GsonUtils.toJson(swList, true));
            presenter.trackEventWithParams(navigationListener, "finpay_dcepcashier_detail_expand_ck", getOrderNo(), swMap);
            payInfoContainer.post(new Runnable() {
                @Override
                public void run() {
                    DcepUtils.height = payInfoContainer.getHeight();
                }
            });
        }

    }

    /**
     * 初始化钱包支付方式列表, 无可用钱包时返回false
     */
    public final boolean initWalletMethods(List<DcepOrderInfo.PayMethodInfoBean> payMethodInfoList) {
        // Only the first entry whose payMethod is "wallet" supplies wallets. A null or empty
        // input, or a missing or empty wallet list, returns false, and showOrderInfo then shows
        // the no-wallet state.
        if (payMethodInfoList == null || payMethodInfoList.isEmpty()) return false;
        DcepOrderInfo.PayMethodInfoBean mWalletItem = null, mAppItem = null;
        for (DcepOrderInfo.PayMethodInfoBean item : payMethodInfoList) {
            if (TextUtils.equals(item.payMethod, "wallet")) {
                if (mWalletItem == null) {
                    mWalletItem = item;
                }
            } else if (TextUtils.equals(item.payMethod, "app")) {
                if (mAppItem == null) {
                    mAppItem = item;
                }
            }
        }

        List<DcepOrderInfo.PayWalletInfoInfoBean> walletInfoInfoList = null;
        if (mWalletItem != null) {
            walletInfoInfoList = mWalletItem.walletInfoList;
        }

        if (walletInfoInfoList != null && !walletInfoInfoList.isEmpty()) {
            List<DcepOrderInfo.PayWalletInfoInfoBean> mPayWalletList = new ArrayList<>();
            for (DcepOrderInfo.PayWalletInfoInfoBean bean : walletInfoInfoList) {
                // Every wallet with status 1 and defaultSelected 1 overwrites the field, so the
                // last such wallet becomes the selection. If none matches, the previous value
                // stays, and it may be null.
                if (bean.status == 1 && bean.defaultSelected == 1) {//status=1:已启用, defaultSelected=1:默认选中
                    mCurMethodWalletInfo = bean;//mCurMethodWalletInfo是当前支付的那张银行卡.默认defaultSelected
                }
                // Every wallet is listed, whether or not it is enabled.
                mPayWalletList.add(bean);
            }
            if (mPayWalletList.isEmpty()) {
                return false;
            }
            // These activity fields are read later: mPayMethodType by every pay request, and
            // mPayMethodList by list rendering and expansion.
            payActivity.mWalletItem = mWalletItem;
            payActivity.mPayMethodType = mWalletItem.payMethod;
            payActivity.mPayMethodList = mPayWalletList;

            // A null selection is ignored here, so the pay button stays inert until a row is
            // tapped.
            setCurMethodWalletInfo(mCurMethodWalletInfo);

            return true;
        }
        return false;
    }

    public final void setTitle() {
        // Called from initView, so the logo cached from a previous order shows before the new
        // order arrives.
        GlideUtil.loadImage(getContext(), DcepPreferencesUtil.getInstance(payActivity).getLogoUrl(), logoImageView, R.mipmap.dcep_logo);
    }

    @NonNull
    public final DcepBanksAdapter createBanksAdapter(List<DcepOrderInfo.PayWalletInfoInfoBean> list) {
        // Tapping a row always updates mCurMethodWalletInfo. The navigation listener is told only
        // when it exists and toggle.a() returns true. A discount tap forwards the wallet without
        // changing the selection.
        DcepBanksAdapter banksAdapter = new DcepBanksAdapter(list, payActivity);
        banksAdapter.setSelectBankListener(new DcepBanksAdapter.ISelectBankListener() {
            @Override
            public void onBankSelected(DcepOrderInfo.PayWalletInfoInfoBean walletBean) {
                if (payActivity == null || payActivity.isFinishing()) return;


                mCurMethodWalletInfo = walletBean;
                if (navigationListener == null) return;

                IToggle toggle = Apollo.n("dcep_wallet_switch");
                if (toggle != null && toggle.a()) {
                    navigationListener.onPayWalletLoaded(walletBean);
                }
            }
        });
        banksAdapter.setDiscountClickListener(new DcepBanksAdapter.IDiscountClickListener() {
            @Override
            public void onDiscountClick(DcepOrderInfo.PayWalletInfoInfoBean walletBean) {
                if (payActivity == null || payActivity.isFinishing()) return;
                if (navigationListener == null) return;

                navigationListener.onPayWalletUpdated(walletBean);

            }
        });
        return banksAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.dcep_fragment_pay_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData, because a cached order is rendered synchronously
        // into them.
        initView(view);
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        DcepLogger.log("onSaveInstanceState");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the last-paid wallet id stored by the pay click.
        DcepPreferencesUtil.getInstance(getContext()).remove("dcep_last_pay_wallet_id");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes a pending finishRunnable so it cannot finish the activity or call the callback
        // after detach. The presenter and the DcepTask singleton are then torn down.
        stateView.removeCallbacks(finishRunnable);
        presenter.destroy();
        DcepTask.getInstance().destroy();
    }

    /**
     * One entry per wallet in the exposure and expand events; the discount fields stay null when a
     * wallet has no discount.
     */
    public static class DcepPayInfoSWBean {
        public String walletName;
        public String discountProductId;
        public String discountText;

        /**
         * Being nested, the fragment can still construct it despite the private constructor.
         */
        private DcepPayInfoSWBean() {
        }
    }
}
