/*
 * Declares four RPC calls for a random-payment card check: request a payment, query its status,
 * query the status used for a 24-hour countdown, and validate the code the user enters. Each call
 * posts JSON under its own path and uses Gson to write the request and read the response into its
 * own bean.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * For each method, the caller's map is bound as the body parameter named "data", and the callback
 * is annotated to run on the main thread, so results can update views directly. The response types
 * are WithdrawResult for the request, WithdrawPollResult for the status query, WithdrawPageInfo
 * for the 24-hour query and WithdrawVerifyResult for validation. Each method returns Object.
 */
public interface GlobalCreditCardSecService extends RpcService {

    // 请求随机打款
    @Path("/sec/risk-gateway/common/request_random_payment")
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object requestRandomPayment(
            @BodyParameter("data") Map<String, Object> data,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<WithdrawResult> callback
    );


    // 请求查询随机打款状态
    @Path("/sec/risk-gateway/common/request_random_payment_status")
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object queryRandomPaymentStatus(
            @BodyParameter("data") Map<String, Object> data,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<WithdrawPollResult> callback
    );

    // 请求查询随机打款状态更新24h倒计时
    @Path("/sec/risk-gateway/common/request_random_payment_status_24h")
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object queryRandomPaymentStatus24h(
            @BodyParameter("data") Map<String, Object> data,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<WithdrawPageInfo> callback
    );

    // 校验随机打款验证码
    @Path("/sec/risk-gateway/common/request_random_payment_validate")
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object validateRandomPayment(
            @BodyParameter("data") Map<String, Object> data,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<WithdrawVerifyResult> callback
    );
}
