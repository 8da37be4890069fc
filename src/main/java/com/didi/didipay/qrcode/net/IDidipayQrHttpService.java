/*
 * Declares the user-center endpoints as RPC methods that the factory turns into a working service.
 * Each method POSTs its map, serialized by JSONSerializer as a JSON body, to its path under the
 * base URL. Every request passes through DidipayQrHeadersInterceptor, so it carries the token and
 * risk headers. The reply is parsed into a JSONObject, and the callback is delivered on the main
 * thread.
 */
package com.didi.didipay.qrcode.net;

import com.didichuxing.foundation.io.JSONDeserializer;
import com.didichuxing.foundation.io.JSONSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

import org.json.JSONObject;

public interface IDidipayQrHttpService extends RpcService {

    /**
     * The body holds scene_id set from the caller's token.
     */
    @Post(contentType = "application/json;charset=UTF-8", headers = "Accept: application/json")
    @Path("qrcode/check_need_create_qr_pay")
    @Serialization(JSONSerializer.class)
    @Deserialization(JSONDeserializer.class)
    @Interception(DidipayQrHeadersInterceptor.class)
    void checkNeedCreateQrPay(@BodyParameter("") HashMap<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<JSONObject> cb);

    /** 银行卡列表接口 */
    @Post(contentType = "application/json;charset=UTF-8", headers = "Accept: application/json")
    @Path("card/query")
    @Serialization(JSONSerializer.class)
    @Deserialization(JSONDeserializer.class)
    @Interception(DidipayQrHeadersInterceptor.class)
    void queryCards(@BodyParameter("") HashMap<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<JSONObject> cb);

    /**
     * The body holds scene_id plus the nested rc_ext object with IMEI and an optional phone.
     */
    @Post(contentType = "application/json;charset=UTF-8", headers = "Accept: application/json")
    @Path("qrcode/showcode")
    @Serialization(JSONSerializer.class)
    @Deserialization(JSONDeserializer.class)
    @Interception(DidipayQrHeadersInterceptor.class)
    void showCode(@BodyParameter("") HashMap<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<JSONObject> cb);


    /**
     * The body holds card_id; the manager reads the reply as DidipayQrBaseResponse1, so success
     * means errno 0.
     */
    @Post(contentType = "application/json;charset=UTF-8", headers = "Accept: application/json")
    @Path("qrcode/change_default_bankcard")
    @Serialization(JSONSerializer.class)
    @Deserialization(JSONDeserializer.class)
    @Interception(DidipayQrHeadersInterceptor.class)
    void changeDefaultBankcard(@BodyParameter("") HashMap<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<JSONObject> cb);

}
