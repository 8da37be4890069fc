/*
 * Sends the face guide request. It builds an RPC proxy for the guide endpoint, signs the JSON form
 * of the parameter object into query parameters, and posts the same object as a Gson-serialized
 * JSON body. Success or an IOException failure is routed through HttpUtils to the caller's
 * AbsHttpCallback.
 */
package com.didichuxing.diface.biz.guide.M;

import android.content.Context;

import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class GuideModel {

    private static final String GUIDE_API_PATH = "dd_face_guide2";
    private Context context;

    public GuideModel(Context context) {
        // Holds only the application context, so the model does not keep the caller's context
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The RPC factory implements this interface; the map supplies the query parameters and
     * postParams is serialized into the JSON body.
     */
    public interface IGuideHttpRequester extends RpcService {
        @Post(contentType = "application/json")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        void guide(
                @QueryParameter("") Map<String, Object> params,
                @BodyParameter("") GuideParam postParams,
                Callback<GuideResult> callback);
    }

    public void requestGuide(GuideParam guideParam, AbsHttpCallback<GuideResult> callback) {
        // A new factory and proxy are created on every call.
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IGuideHttpRequester httpRequester = factory.newRpcService(IGuideHttpRequester.class, HttpUtils.getFullUrl(GUIDE_API_PATH));
        // The signature is computed over the JSON of the same object that is posted as the body.
        Map<String, Object> map = HttpUtils.getSignedParams(new Gson().toJson(guideParam));

        RpcService.Callback<GuideResult> wrapCb = new RpcService.Callback<GuideResult>() {

            @Override
            public void onSuccess(GuideResult result) {
                deliverResult(result);
            }

            // A plain helper, not an override, used only by onSuccess.
            public void deliverResult(GuideResult result) {
                HttpUtils.dispatchResult(callback, result);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        };
        httpRequester.guide(map, guideParam, wrapCb);
    }

}
