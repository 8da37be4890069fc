/*
 * Declares the pay-API status query. Its map is bound as query parameters rather than a body, and
 * the POST sets no content type. Header interception, JSON parsing and main-thread delivery follow
 * the user-center interface.
 */
package com.didi.didipay.qrcode.net;

import com.didichuxing.foundation.io.JSONDeserializer;
import com.didichuxing.foundation.io.JSONSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

import org.json.JSONObject;

public interface IDidipayQrHttpService2 extends RpcService{

    /**
     * Receives qr_no and, when present, pwd_token from queryPayStatus.
     */
    @Post(headers = "Accept: application/json")
    @Path("qrcode/query_pay_status")
    @Serialization(JSONSerializer.class)
    @Deserialization(JSONDeserializer.class)
    @Interception(DidipayQrHeadersInterceptor.class)
    void queryPayStatus(@QueryParameter("") HashMap<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<JSONObject> cb);
}
