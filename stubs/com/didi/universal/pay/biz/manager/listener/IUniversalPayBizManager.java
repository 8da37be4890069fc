/* Stand-in for the universal cashier SDK's business manager contract (outside code): the cashier's
 * requests to the payment server and the results it hands back, as its callers use them. */
package com.didi.universal.pay.biz.manager.listener;

import android.content.Intent;

import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.method.model.PayBillDetail;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.net.model.Error;

import java.util.Map;

public interface IUniversalPayBizManager {

    /** The server request an error or status belongs to. */
    enum Action {
        GET_PAY_INFO,
        PAY,
        PREPAY,
        CLOSED,
        GET_GUARANTY_INFO,
        PRE_GUARANTY,
        POLL_GUARANTY
    }

    interface Result {
        /** A channel's own pay flow answered; hosts that don't relay it may leave this out. */
        default void onThirdPayResult(ThirdPayResult result) {
        }

        void updateView(UniversalViewModel model);

        /** A channel's own pay flow ended; memfrom is its channel id (0: none). */
        void doPollByChannel(int memfrom);

        void onError(Action action, Error error);

        void onPaySuccess();

        void onPayStatus(Action action, PayStatusModel model);

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);
    }

    interface BillCallback {
        void onBillDetail(PayBillDetail billDetail);

        void fail();
    }

    void addCallBack(Result result);

    void doGetPayInfo();

    void changePayInfo(int reason);

    void doPay(IUniversalPayView.Action action);

    void doPoll(IUniversalPayView.Action action);

    void doPoll(IUniversalPayView.Action action, PollState state);

    void doGetGuarantyInfo();

    void changeGuarantyInfo(int channelId);

    void preGuaranty();

    void getBillDetail(BillCallback callback);

    void setPayMethod(int channelId, String cardIndex);

    void setCouponID(String couponId);

    void setEnterprisePayType(int type);

    void setMonthlyCardIDandDeduction(String deductionId, int dachejinType);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doOmegaEvent(String eventId);

    void doOmegaEvent(String eventId, Map<String, Object> params);

    /** Ends the cashier; byUser is true when the user closed it. */
    void doQuit(boolean byUser);
}
