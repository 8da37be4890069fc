/*
 * Builds one parameter map per request for card binding, withholding and random-payment checks,
 * and passes it with the caller's callback to one of two RPC service proxies. Each map starts as a
 * fresh copy of the host's base parameters and then gets the call's own keys. Channel-bound calls
 * get channel_id through params, and the four withdraw calls get card_index through withdrawData.
 * Both proxies are built once in the constructor from baseUrl, so a later change to baseUrl only
 * reaches models constructed afterwards. Besides the context and the two proxies, no state carries
 * from one call to the next.
 */
package com.didi.payment.creditcard.global.model;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.PublicKeyInfo;
import com.didi.payment.creditcard.global.model.bean.SignCancelCheckResult;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The card pages' server calls: withholding sign/poll/cancel and key query on the wallet service,
 * random-payment verification on the risk gateway. Each request carries the host's common pay
 * parameters.
 */
public class CreditCardModel {

    /** Base URL of the wallet and risk services (a setting; tests point it at a local server). */
    public static String baseUrl = "https://payment.example";

    /**
     * Kept only to fetch the base parameters, which are read anew on every request rather than
     * cached.
     */
    private final Context mContext;
    private final GlobalCreditCardService mService;
    private final GlobalCreditCardSecService mSecService;

    public CreditCardModel(Context context) {
        mContext = context;
        // A single factory creates both proxies, so they share the base URL read at this moment.
        RpcServiceFactory factory = new RpcServiceFactory(context);
        // Carries the key query, OCR check, withhold signing, sign polling and the two cancel
        // calls.
        mService = factory.newRpcService(GlobalCreditCardService.class, baseUrl);
        // Carries only the four random-payment calls, each of which is built by withdrawData.
        mSecService = factory.newRpcService(GlobalCreditCardSecService.class, baseUrl);
    }

    private Map<String, Object> params(int channelId) {
        // Copying into a new HashMap means the puts below never touch the map getBaseParams
        // returns. A base key already named channel_id is overwritten by the next line.
        Map<String, Object> params = new HashMap<>(PayBaseParamUtil.getBaseParams(mContext));
        params.put("channel_id", channelId);
        return params;
    }

    public void getPublicKey(int channelId, RpcService.Callback<PublicKeyInfo> callback) {
        mService.queryChannelKey(params(channelId), callback);
    }

    public void verifyOcrInfo(String riskInfo, String encryptKey, RpcService.Callback<OCRVerifyInfo> callback) {
        // Unlike the channel-bound calls, this request carries no channel_id, only the base
        // parameters plus the risk and key strings.
        Map<String, Object> params = new HashMap<>(PayBaseParamUtil.getBaseParams(mContext));
        params.put("risk_info", riskInfo);
        params.put("encrypt_key", encryptKey);
        mService.verifyOcr(params, callback);
    }

    public void bindCard(String bankCardInfo, String riskInfo, String encryptKey, int cardOrg, int cardType,
                         int bindType, String vendorType, RpcService.Callback<SignResult> callback) {
        Map<String, Object> params = new HashMap<>(PayBaseParamUtil.getBaseParams(mContext));
        params.put("bank_card_info", bankCardInfo);
        params.put("risk_info", riskInfo);
        params.put("encrypt_key", encryptKey);
        params.put("card_org", cardOrg);
        params.put("card_type", cardType);
        params.put("bind_type", bindType);
        // A null vendor type leaves the key out of the request instead of sending an empty value.
        if (vendorType != null) {
            params.put("vendor_type", vendorType);
        }
        mService.signWithhold(params, callback);
    }

    public void querySignResult(int channelId, String cardIndex, int pollTime, RpcService.Callback<PollResult> callback) {
        Map<String, Object> params = params(channelId);
        params.put("card_index", cardIndex);
        // The caller supplies the attempt count, and this class keeps no poll counter of its own.
        params.put("polling_times", pollTime);
        mService.queryWithholdPolling(params, callback);
    }

    /**
     * Sends exactly the same keys as cancelSign. Nothing here forces the check to run before the
     * cancel.
     */
    public void checkCancelSign(int channelId, String cardIndex, RpcService.Callback<SignCancelCheckResult> callback) {
        Map<String, Object> params = params(channelId);
        params.put("card_index", cardIndex);
        mService.preCheckWithholdCancel(params, callback);
    }

    public void cancelSign(int channelId, String cardIndex, RpcService.Callback<SignCancelResult> callback) {
        Map<String, Object> params = params(channelId);
        params.put("card_index", cardIndex);
        mService.cancelWithhold(params, callback);
    }

    public void requestWithdraw(String cardIndex, RpcService.Callback<WithdrawResult> callback) {
        mSecService.requestRandomPayment(withdrawData(cardIndex), callback);
    }

    public void queryWithdrawPollResult(String cardIndex, RpcService.Callback<WithdrawPollResult> callback) {
        mSecService.queryRandomPaymentStatus(withdrawData(cardIndex), callback);
    }

    public void queryWithdrawPageInfo(String cardIndex, RpcService.Callback<WithdrawPageInfo> callback) {
        mSecService.queryRandomPaymentStatus24h(withdrawData(cardIndex), callback);
    }

    /**
     * The amount goes out as the string given, for example "1.23" as typed in an amount field, and
     * is not parsed here.
     */
    public void verifyWithdraw(String amount, String cardIndex, String productId, RpcService.Callback<WithdrawVerifyResult> callback) {
        Map<String, Object> data = withdrawData(cardIndex);
        data.put("amount", amount);
        data.put("product_id", productId);
        mSecService.validateRandomPayment(data, callback);
    }

    /**
     * Shared by the four random-payment calls. Unlike params, it adds card_index but no
     * channel_id.
     */
    private Map<String, Object> withdrawData(String cardIndex) {
        Map<String, Object> data = new HashMap<>(PayBaseParamUtil.getBaseParams(mContext));
        data.put("card_index", cardIndex);
        return data;
    }
}
