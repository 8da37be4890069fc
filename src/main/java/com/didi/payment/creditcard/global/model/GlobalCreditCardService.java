/*
 * Declares the wallet RPC calls used to bind a card: signing a withholding agreement and polling
 * its result, reading the sign rules, checking and performing a cancellation, fetching a channel
 * key, and checking OCR results. Each call takes a parameter map and a callback annotated for the
 * main thread, and has its response read by Gson into the bean named in that callback.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.global.model.bean.BindCardInfo;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.PublicKeyInfo;
import com.didi.payment.creditcard.global.model.bean.SignCancelCheckResult;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Most calls annotate the map with empty names for both body and query parameters, so the same
 * entries are bound in both places.
 */
public interface GlobalCreditCardService extends RpcService {
    /**
     * Sends the signing request; the response is read as SignResult. Like the polling call, it
     * returns void rather than Object.
     */
    @Path("/web_wallet/passenger/withholdSign")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void signWithhold(
            @BodyParameter("") @QueryParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);


    /**
     * Queries the withholding outcome for polling; the response is read as PollResult.
     */
    @Path("/web_wallet/passenger/withholdPollingQuery")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void queryWithholdPolling(
            @BodyParameter("") @QueryParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<PollResult> callback);

    /**
     * Sends the map only as query parameters; the response is read as BindCardInfo.
     */
    @Path("/web_wallet/passenger/signrule")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object querySignRule(
            @QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<BindCardInfo> callback);

    /**
     * Checks whether cancelling is allowed; the map goes only to the query, and the response is
     * read as SignCancelCheckResult.
     */
    @Path("/web_wallet/passenger/withholdCancelPreCheck")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object preCheckWithholdCancel(
            @QueryParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<SignCancelCheckResult> callback);

    /**
     * Performs the cancellation with the map bound to both body and query; the response is read as
     * SignCancelResult.
     */
    @Path("/web_wallet/passenger/withholdCancel")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object cancelWithhold(
            @BodyParameter("") @QueryParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<SignCancelResult> callback);

    /**
     * Fetches a channel key; the response is read as PublicKeyInfo.
     */
    @Path("/web_wallet/passenger/withhold/v1/channel/key/query")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    Object queryChannelKey(
            @BodyParameter("") @QueryParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<PublicKeyInfo> callback);

    /**
     * The only call that writes its body with FormSerializer instead of Gson, and its map goes
     * only to the body; the response is read as OCRVerifyInfo.
     */
    @Path("/web_wallet/passenger/ocr/verify")
    @Post
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    Object verifyOcr(
            @BodyParameter("") Map<String, Object> params,
            @TargetThread(ThreadType.MAIN) Callback<OCRVerifyInfo> callback);
}
