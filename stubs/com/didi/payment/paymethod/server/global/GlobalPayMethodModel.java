/* Stand-in for the pay-method SDK's server model (outside code): posts the withholding-sign calls to the
 * wallet service (base URL a setting, CreditCardModel.baseUrl) with the host's common pay parameters. */
package com.didi.payment.paymethod.server.global;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.paymethod.server.global.request.SignCancelReq;
import com.didi.payment.paymethod.server.global.request.SignPollingQueryReq;
import com.didi.payment.paymethod.server.global.response.SignCancelResp;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

public class GlobalPayMethodModel implements IGlobalPayMethodModel {

    public interface Service extends RpcService {
        @Path("/web_wallet/passenger/withholdCancel")
        @Post
        @Deserialization(GsonDeserializer.class)
        @Serialization(FormSerializer.class)
        Object signCancel(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<SignCancelResp> callback);

        @Path("/web_wallet/passenger/withholdPollingQuery")
        @Post
        @Deserialization(GsonDeserializer.class)
        @Serialization(FormSerializer.class)
        Object signPollingQuery(@BodyParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<SignPollingQueryResp> callback);
    }

    private final Context context;
    private final Service service;

    public GlobalPayMethodModel(Context context) {
        this.context = context;
        this.service = new RpcServiceFactory(context).newRpcService(Service.class, CreditCardModel.baseUrl);
    }

    @Override
    public void signCancel(SignCancelReq req, RpcService.Callback<SignCancelResp> callback) {
        Map<String, Object> params = new HashMap<>(PayBaseParamUtil.getBaseParams(context));
        params.put("channel_id", req.channelId);
        service.signCancel(params, callback);
    }

    @Override
    public void signPollingQuery(SignPollingQueryReq req, RpcService.Callback<SignPollingQueryResp> callback) {
        Map<String, Object> params = new HashMap<>(PayBaseParamUtil.getBaseParams(context));
        params.put("channel_id", req.channelId);
        params.put("polling_times", req.pollingTimes);
        service.signPollingQuery(params, callback);
    }
}
