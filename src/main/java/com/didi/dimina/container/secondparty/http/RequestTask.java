/*
 * Turns a NetworkService request model into an OkHttp call, runs it asynchronously and reports the
 * response to a task callback as a JSON result object. A call is made through createCall or
 * createTaggedCall, which go through buildRequest; buildRequest calls createRequestBody for POST
 * and PUT, and that in turn may call createFormBody. enqueueCall delivers the result through
 * buildResponseUnchecked and buildResponse. The tag stored on each request is what cancelByTag
 * later matches against the client's dispatcher. The class has no instance fields, so one instance
 * can serve any number of calls.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import com.didi.dimina.container.service.NetworkService;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.TraceUtil;
import com.didichuxing.foundation.io.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 发起OkHttpClien请求
 */
class RequestTask {
    /**
     * Two spellings of the same header name; createRequestBody checks both forms, with the
     * lower-case key first.
     */
    public static final String CONTENT_TYPE = "content-type";
    public static final String CONTENT_TYPE2 = "Content-Type";
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    public static final String TAG = "RequestTask";
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public RequestTask() {}

    /**
     * Calls {@link #buildResponse} and rethrows its checked exceptions unchecked.
     */
    public static JSONObject buildResponseUnchecked(RequestTask task,
                                                    String type,
                                                    String body,
                                                    Headers headers,
                                                    int statusCode
    ) {
        // Catching Throwable lets checked IOException and JSONException pass out of Callback
        // methods, which cannot declare them.
        try {
            return task.buildResponse(type, body, headers, statusCode);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean cancelByTag (String tag,OkHttpClient client) {
        // An empty tag returns false at once, so calls created with a null tag through createCall
        // can never be cancelled here.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        boolean cancel = false;
        try {
            // Calls waiting in the dispatcher queue and calls already running are kept in separate
            // lists, so both lists must be scanned.
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    if (!call.isCanceled())
                        call.cancel();
                    // The result becomes true for any matching call, including one that was
                    // already cancelled.
                    cancel = true;
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    if (!call.isCanceled())
                        call.cancel();
                    cancel = true;
                }
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "request abort failed");
            e.printStackTrace();
        }
        return cancel;
    }

    public final JSONObject buildResponse(String type,
                                     @NotNull String body,
                                     Headers headers,
                                     int statusCode
    ) throws IOException, JSONException {
        Map<String, List<String>> headerFields = headers.toMultimap();
        // If the server sent no content-type header, "application/json" is added so the reported
        // headers always carry one.
        if (!headerFields.containsKey("content-type")) {
            headerFields.put("content-type", Collections.singletonList("application/json"));
        }
        JSONObject result = new JSONObject();
        result.put("header", JSONUtil.toJSONObject(JSONUtil.toJson(headerFields)));
        // Only a "json" dataType has its body parsed by JSON.parse; any other type keeps the body
        // as a plain string.
        result.put("data", type.equals("json") ? JSON.parse(body) : body);
        // When there is no "cookies" header, the value is null, and org.json's put then stores no
        // "cookies" key at all.
        result.put("cookies", headerFields.get("cookies"));
        result.put("statusCode", statusCode);
        return result;
    }

    public final @NotNull
    RequestBody createFormBody(final NetworkService.NetworkTaskModel.Request model) {
        FormBody.Builder builder = new FormBody.Builder();
        // With a non-empty data map, each key and value is percent-encoded here and passed to
        // addEncoded, so FormBody does not encode them a second time. For example, "a b" becomes
        // "a+b".
        if (model.data != null && !model.data.entrySet().isEmpty()) {
            for (Map.Entry<String, Object> entry : model.data.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    builder.addEncoded(URLEncoder.encode(key, "UTF-8"),
                            URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no data map, data2 is sent verbatim as the form body, or an empty body if data2
            // is also null.
            String data = "";
            if (model.data2 != null) {
                data = model.data2.toString();
            }
            return RequestBody.create(MediaType.parse(FORM_CONTENT_TYPE), data);
        }

        return builder.build();
    }

    public final Request buildRequest(final NetworkService.NetworkTaskModel.Request model,
                                 String tag
    ) {
        String url = model.url;

        Request.Builder requestBuilder = new Request.Builder();

        // For GET, a non-empty data map takes priority over data2. In the last branch, data is
        // null or empty, so Utils only gets the URL to work with. Any method other than GET, POST
        // or PUT leaves the builder at OkHttp's default GET, with no body and the URL unchanged.
        switch (model.method.toUpperCase()) {
            case "GET":
                if(model.data != null && !model.data.isEmpty()){
                    LogUtil.log(TAG, "-request请求,normal, 正常get编码" + model.url + "\t  "+  model.data);
                    url = Utils.appendQueryParams(model.url, model.data);
                }else if(model.data2 != null){
                    LogUtil.log(TAG, ">>>>>>>> request请求, get, encode逻辑(即:进行特殊赋值),model.data2编码" + model.url + "\t  "+  model.data2.toString());
                    url = Utils.appendQueryString(model.url, model.data2.toString());
                }else{
                    LogUtil.log(TAG, "-request请求,normal, 最后的默认逻辑, modal.data为null时的处理, " + model.url);
                    url = Utils.appendQueryParams(model.url, model.data);
                }
                requestBuilder.get();
                break;
            case "POST":
                requestBuilder.post(
                        createRequestBody(model)
                );
                break;
            case "PUT":
                requestBuilder.put(
                        createRequestBody(model)
                );
                break;
            default:
                break;
        }

        if (model.headers != null) {
            // Headers.of replaces the whole header set with the model's map, so no header from the
            // model is merged with another source.
            requestBuilder.headers(Headers.of(model.headers));
        }

        // The URL is set after the switch because the GET branch may have rewritten it with query
        // parameters.
        requestBuilder.url(url).tag(tag);

        return requestBuilder.build();
    }

    public final @NotNull RequestBody createRequestBody(final NetworkService.NetworkTaskModel.Request model) {
        RequestBody requestBody;

        // The content type is looked up under the lower-case key first; "Content-Type" is read
        // only when "content-type" is absent.
        String contentType = model.headers == null ? null
                : (model.headers.get("content-type") == null ?
                model.headers.get("Content-Type") : model.headers.get("content-type"));

        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(contentType) ? JSON_CONTENT_TYPE : contentType);

        // Only type/subtype is compared, with parameters dropped. For example, "application/json;
        // charset=utf-8" gives "application/json" and takes the JSON branch, while the body still
        // uses the full mediaType.
        String realContentType = mediaType.type() + "/" + mediaType.subtype();
        if (TextUtils.equals(JSON_CONTENT_TYPE, realContentType)) {
            if (model.data != null && !model.data.isEmpty()) {
                LogUtil.log(TAG, "-request请求,normal, 使用model.data编码, " + model.data);
                // Each map entry is copied into a JSONObject, so {a=1} is sent as {"a":1}.
                JSONObject formDataObj = new JSONObject();
                for (Map.Entry<String, Object> entry : model.data.entrySet()) {
                    JSONUtil.put(formDataObj, entry.getKey(), entry.getValue());
                }
                requestBody = RequestBody.create(mediaType, formDataObj.toString());
            } else if (model.data2 != null) { // 默认json,其余使用data2
                TraceUtil.traceRequest(model.url, model.headers, model.dataType, model.data2.toString());
                LogUtil.log(TAG, ">>>>>>>>request请求,encode逻辑, 使用model.data2编码, " + model.data2);
                requestBody = RequestBody.create(mediaType, model.data2.toString());
            } else {
                LogUtil.log(TAG, "-request请求,normal, 走到了默认的else逻辑, ");
                // When there is neither data nor data2, the JSON body is an empty object and not
                // an empty string.
                requestBody = RequestBody.create(mediaType, "{}");
            }
        } else if (TextUtils.equals(FORM_CONTENT_TYPE, realContentType)) {
            LogUtil.log(TAG, "-request请求,normal, 使用application/x-www-form-urlencoded编码, " + model);
            requestBody = createFormBody(model);
        } else {
            String data = "";
            if (model.data2 != null) {
                data = model.data2.toString();
            }
            TraceUtil.traceRequest(model.url, model.headers, model.dataType, data);
            LogUtil.log(TAG, "-request请求,normal, 最后default编码, " + data);
            // Here the body is created from realContentType, so parameters are lost. For example,
            // "text/plain; charset=utf-8" is sent as "text/plain", and data2 is sent as text.
            return RequestBody.create(MediaType.parse(realContentType), data);
        }

        return requestBody;
    }

    public Call createCall(NetworkService.NetworkTaskModel.Request model,
                    OkHttpClient client
    ) {
        // A null tag leaves the call unreachable by cancelByTag.
        return createTaggedCall(null,model, client);
    }

    public Call createTaggedCall(String tag,
                          NetworkService.NetworkTaskModel.Request model,
                          OkHttpClient client
    ) {
        return client.newCall(buildRequest(model, tag));
    }

    public void enqueueCall(Call call,final NetworkService.NetworkTaskModel.Request model,
                     final NetworkService.ITaskCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call,@NotNull IOException e) {
                // onComplete always follows onFail, so the callback sees exactly one completion
                // per call.
                callback.onFail(e);
                callback.onComplete();
            }

            @Override
            public void onResponse(@NotNull Call call,@NotNull Response response) {
                try {
                    // string() reads the whole body into memory and closes it.
                    String body = response.body() != null ? response.body().string(): null;
                    if (TextUtils.isEmpty(body)) {
                        // An empty body becomes "{}" for a json dataType, so JSON.parse in
                        // buildResponse is never given an empty string.
                        body = model.dataType.equals("json") ? "{}" : "";
                    }
                    Headers headers = response.headers();
                    final int httpStatusCode = response.code();
                    if (response.isSuccessful()) {
                        callback.onSuccess(buildResponseUnchecked(RequestTask.this, model.dataType, body, headers,httpStatusCode));
                    } else {
                        // For a non-2xx status, the server body is thrown away and "{}" is
                        // reported as data. Headers and the status code are still passed on, so
                        // the callback can tell that the request failed.
                        callback.onSuccess(buildResponseUnchecked(RequestTask.this, model.dataType, "{}", headers, httpStatusCode));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    callback.onFail(e);
                }
                callback.onComplete();
            }
        });
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler asks for no throws
     * clause. Because the cast is erased, the original exception object is the one that
     * propagates. The return type lets callers write "throw sneakyThrow(t)" so that the code after
     * the call counts as unreachable.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
