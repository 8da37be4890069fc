/* Stand-in for the digital-currency SDK's client of its payment server (a payment service, not rebuilt).
 * It keeps the order's parameters from init; every request is answered on the main thread as the server
 * would answer an order that is not paid: the order, prepay, pay, discount and SMS requests fail with
 * CODE_UNPAID, and the pay status stays WAITING_FOR_PAY. */
package com.garmetro.finance.dcep.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmetro.finance.dcep.DcepConstants;
import com.garmetro.finance.dcep.DcepPayParams;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;

import java.util.List;

public class DcepHttpManager {
    /** The error code of an answer that refuses to pay. */
    public static final int CODE_UNPAID = 4000;
    private static final DcepHttpManager INSTANCE = new DcepHttpManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DcepPayParams params;

    public static DcepHttpManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DcepPayParams params) {
        this.params = params;
    }

    public String getToken() {
        return params == null ? "" : params.getToken();
    }

    public String getOrderNo() {
        return params == null ? "" : params.getOrderNo();
    }

    public String getChannelId() {
        return params == null ? "" : params.getChannelId();
    }

    public void queryPayInfo(IDcepResponseListener<DcepOrderInfo> listener) {
        unpaid(listener);
    }

    /** Prepays from a wallet; the answer may ask for an SMS check. */
    public void prepay(String walletId, String bankCode, IDcepResponseListener<DcepPrepayResponse> listener) {
        unpaid(listener);
    }

    /** Prepays through the wallet app; the answer carries the link that opens it. */
    public void prepayByApp(String callbackUrl, String payMethod, IDcepResponseListener<DcepPayResponse> listener) {
        unpaid(listener);
    }

    public void pay(String walletId, String bankCode, String payMethodType, String payPwdToken, String smsCode,
                    List<DiscountInfo> discountInfo, IDcepResponseListener<DcepPayResponse> listener) {
        unpaid(listener);
    }

    public void queryPayStatus(final IDcepResponseListener<DcepPayResponse> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DcepUnifyResponse<DcepPayResponse> response = new DcepUnifyResponse<>();
                response.data = new DcepPayResponse();
                response.data.tradeStatus = DcepConstants.WAITING_FOR_PAY;
                listener.onSuccess(response);
            }
        });
    }

    public void queryWalletDiscount(String walletId, String discountProductId, String discountRightsId,
                                    IDcepResponseListener<DcepOrderInfo.PayWalletInfoInfoBean> listener) {
        unpaid(listener);
    }

    private <T> void unpaid(final IDcepResponseListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DcepUnifyResponse<T> response = new DcepUnifyResponse<>();
                response.errorCode = CODE_UNPAID;
                response.errorMsg = "unpaid";
                listener.onFailure(response);
            }
        });
    }
}
