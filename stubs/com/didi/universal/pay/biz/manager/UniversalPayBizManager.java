/* Stand-in for the universal cashier SDK's business manager (outside code). The payment server
 * can't be had: every pay-info, guaranty, pay and poll request shows the view's loading state and
 * then answers unpaid (code CODE_UNPAID, "unpaid"; a poll answers code 3, still waiting for pay);
 * bill details fail. Choices the user makes (channel, coupon, enterprise type, deduction) are kept
 * for the next request. Answers arrive on the main thread after the call, as a server's would. */
package com.didi.universal.pay.biz.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalPayBizManager implements IUniversalPayBizManager {
    public static final int CODE_UNPAID = 4000;
    public static final int CODE_STILL_WAITING = 3;
    public static final String MSG_UNPAID = "unpaid";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Result> results = new ArrayList<>();
    private final UniversalPayParams params;
    private final IUniversalPayView view;
    private boolean quit;

    int payChannel;
    String cardIndex;
    String couponId;
    int enterprisePayType;
    String deductionId;
    int dachejinType;

    UniversalPayBizManager(UniversalPayParams params, IUniversalPayView view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public void addCallBack(Result result) {
        if (result != null) {
            results.add(result);
        }
    }

    /**
     * Every request ends here. The quit flag is checked before the loading state and again inside
     * the post, since doQuit can land in between. The list is copied so that a result added during
     * delivery waits for the next answer. Each result gets onError with MSG_UNPAID, even for poll
     * code 3.
     */
    private void answer(IUniversalPayView.Action loading, final Action action, final int code) {
        if (quit) {
            return;
        }
        view.showLoading(loading, null);
        handler.post(() -> {
            if (quit) {
                return;
            }
            for (Result result : new ArrayList<>(results)) {
                result.onError(action, new Error(code, MSG_UNPAID));
            }
        });
    }

    @Override
    public void doGetPayInfo() {
        answer(IUniversalPayView.Action.GET_PAY_INFO, Action.GET_PAY_INFO, CODE_UNPAID);
    }

    @Override
    public void changePayInfo(int reason) {
        // 601 / 602: a package was unticked / ticked.
        IUniversalPayView.Action loading = reason == 601 || reason == 602
                ? IUniversalPayView.Action.CHANGE_GOODS_LIST : IUniversalPayView.Action.CHANGE_PAY_INFO;
        answer(loading, Action.GET_PAY_INFO, CODE_UNPAID);
    }

    @Override
    public void doPay(IUniversalPayView.Action action) {
        answer(action, params != null && params.isPrepay ? Action.PREPAY : Action.PAY, CODE_UNPAID);
    }

    @Override
    public void doPoll(IUniversalPayView.Action action) {
        doPoll(action, PollState.PAY);
    }

    @Override
    public void doPoll(IUniversalPayView.Action action, PollState state) {
        if (state == PollState.GUARANTY) {
            answer(action, Action.POLL_GUARANTY, CODE_STILL_WAITING);
        } else {
            answer(action, Action.PAY, CODE_STILL_WAITING);
        }
    }

    @Override
    public void doGetGuarantyInfo() {
        answer(IUniversalPayView.Action.GET_GUARANTY_INFO, Action.GET_GUARANTY_INFO, CODE_UNPAID);
    }

    @Override
    public void changeGuarantyInfo(int channelId) {
        payChannel = channelId;
        answer(IUniversalPayView.Action.GET_GUARANTY_INFO, Action.GET_GUARANTY_INFO, CODE_UNPAID);
    }

    @Override
    public void preGuaranty() {
        answer(IUniversalPayView.Action.CLICK_PAY_BTN, Action.PRE_GUARANTY, CODE_UNPAID);
    }

    @Override
    public void getBillDetail(final BillCallback callback) {
        // onBillDetail is never called, and a null callback gets nothing.
        if (callback != null) {
            handler.post(callback::fail);
        }
    }

    @Override
    public void setPayMethod(int channelId, String cardIndex) {
        this.payChannel = channelId;
        this.cardIndex = cardIndex;
    }

    @Override
    public void setCouponID(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public void setEnterprisePayType(int type) {
        this.enterprisePayType = type;
    }

    @Override
    public void setMonthlyCardIDandDeduction(String deductionId, int dachejinType) {
        this.deductionId = deductionId;
        this.dachejinType = dachejinType;
    }

    /**
     * Any request or result code triggers a new pay-info request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from a page the cashier opened: ask the server again.
        doGetPayInfo();
    }

    @Override
    public void doOmegaEvent(String eventId) {
        doOmegaEvent(eventId, null);
    }

    @Override
    public void doOmegaEvent(String eventId, Map<String, Object> params) {
        Map<String, Object> attrs = params == null ? new HashMap<>() : new HashMap<>(params);
        if (this.params != null) {
            attrs.put("oid", this.params.oid);
        }
        Omega.trackEvent(eventId, attrs);
    }

    @Override
    public void doQuit(boolean byUser) {
        // Pending answers are dropped and every later request returns early; nothing sets quit
        // back to false.
        quit = true;
        handler.removeCallbacksAndMessages(null);
    }
}
