/*
 * Declares the card-binding HTTP endpoints as an RpcService interface whose methods carry routing
 * and codec annotations in place of bodies. Each call takes a map of parameters and encodes it
 * through GsonSerializer. The reply is decoded with GsonDeserializer into the bean type named by
 * its Callback, and that bean is handed to the callback on the main thread. The returned Object is
 * whatever the RPC framework yields for the request, while results reach the caller through the
 * callback. The two withhold-sign calls also run DidipayHeadersInterception on top of that shared
 * path.
 */
package com.didi.payment.creditcard.china.model;

import com.didi.payment.creditcard.china.model.bean.MpgsSessionResp;
import com.didi.payment.creditcard.china.model.bean.PollResult;
import com.didi.payment.creditcard.china.model.bean.PublicKeyInfo;
import com.didi.payment.creditcard.china.model.bean.QueryBindCardResp;
import com.didi.payment.creditcard.china.model.bean.SignCancelResult;
import com.didi.payment.creditcard.china.model.bean.SignConfig;
import com.didi.payment.creditcard.china.model.bean.SignResult;
import com.didi.payment.creditcard.china.unionpay.DidipayHeadersInterception;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface CreditCardService extends RpcService {

    /**
     * Returns a SignConfig, whose fields carry the verification vendor, the OCR flags, the backup
     * and new-card channels and the tip texts for the binding screen.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/web_wallet/passenger/signrule")
    @Serialization(GsonSerializer.class)
    Object getSignConfig(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<SignConfig> callback);

    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/web_wallet/passenger/master/session")
    @Serialization(GsonSerializer.class)
    Object getMpgsSession(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<MpgsSessionResp> callback);

    /**
     * The only GET here, and like most methods it binds the whole map through a QueryParameter
     * with an empty name.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path("/web_wallet/uc/sign/queryBindCards")
    @Serialization(GsonSerializer.class)
    Object queryBindCards(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<QueryBindCardResp> callback);

    @Deserialization(GsonDeserializer.class)
    @Path("/web_wallet/passenger/withholdCancel")
    @Serialization(GsonSerializer.class)
    Object cancelWithhold(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<SignCancelResult> callback);

    /**
     * Binds the same map as both a body and a query parameter, while the other methods bind it
     * only as a query parameter.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/web_wallet/passenger/withhold/v1/channel/key/query")
    @Serialization(GsonSerializer.class)
    Object queryPublicKey(@BodyParameter(value = "") @QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<PublicKeyInfo> callback);

    /**
     * Runs DidipayHeadersInterception on the request before it is sent, and the decoded result
     * arrives as a SignResult.
     */
    @Deserialization(GsonDeserializer.class)
    @Interception(DidipayHeadersInterception.class)
    @Path("/web_wallet/passenger/withholdSign")
    @Serialization(GsonSerializer.class)
    Object startWithholdSign(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

    /**
     * Uses the same interception and endpoint prefix as startWithholdSign, and each call delivers
     * a single PollResult to its callback.
     */
    @Deserialization(GsonDeserializer.class)
    @Interception(DidipayHeadersInterception.class)
    @Path("/web_wallet/passenger/withholdPollingQuery")
    @Serialization(GsonSerializer.class)
    Object pollWithholdResult(@QueryParameter(value = "") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<PollResult> callback);
}
