/*
 * Wraps one KopClient built from the config and turns GET, POST, message-transmission, upload and
 * download calls into calls on it. It fills in the token, location, tag and listener wrapping from
 * the config's injectors. The constructor builds the client once, but every request method reads
 * the injectors again at call time, so their results are current for each request. Every request
 * method first drops the call when the background injector reports the app in background. POST and
 * transmission bodies that are maps may have listed fields replaced through CipherUtils before the
 * send variant is chosen.
 */
package com.didi.ph.foundation.http.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didichuxing.kop.IKop;
import com.didichuxing.kop.KopClient;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.didichuxing.kop.utils.CipherUtils;
import com.didichuxing.kop.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KopHttpManager {

    public static final String TAG = "KopHttpManager";
    public static final long DEFAULT_TIMEOUT_MS = 30000L;

    /**
     * Public and reassignable. The constructor dereferences it, so it is non-null after
     * construction unless reassigned, which is why the request methods still null-check it.
     */
    public KopHttpConfig config;

    /**
     * Built once in the constructor and shared by all requests. POST, transmission and upload
     * paths call setLocation on this same instance before sending.
     */
    public IKop kop;

    public KopHttpManager(@NonNull Context context, @NonNull KopHttpConfig config) {
        this.config = config;

        // Null only when neither a user-info nor a param injector is set. Otherwise each getter
        // reads the injectors at call time and falls back when one is missing: no param injector
        // gives null params, and no user injector gives user id "" and role -1.
        KopClient.ParamsGetter paramsGetter = config.getUserInfoInjector() == null && config.getParamInjector() == null ? null : new KopClient.ParamsGetter() {
            @Override
            public Map<String, String> getParams(String appId) {
                if (config.getParamInjector() != null) {
                    return config.getParamInjector().getParams(appId);
                }
                return null;
            }

            @Override
            public String getUserId() {
                return config.getUserInfoInjector() == null ? "" : String.valueOf(config.getUserInfoInjector().getUserId());
            }

            @Override
            public int getUserRole() {
                return config.getUserInfoInjector() == null ? -1 : config.getUserInfoInjector().getRole();
            }


        };

        // Null when no header injector is set. Otherwise headers are fetched from the injector on
        // each call rather than captured here.
        KopClient.HeaderGetter headerGetter = config.getHeaderInjector() == null ? null : new KopClient.HeaderGetter() {
            @Override
            public Map<String, String> getHeaders() {
                return config.getHeaderInjector().getHeaders();
            }
        };

        // Only a non-null logger is handed to LogUtil.
        if (config.getLogger() != null) {
            LogUtil.e(config.getLogger());
        }

        // A timeout of zero or less falls back to the default: a config value of 0 gives 30000 ms,
        // while 5000 stays 5000.
        long timeoutMillis = config.getTimeoutMillis() > 0 ?
                config.getTimeoutMillis() : DEFAULT_TIMEOUT_MS;

        kop = new KopClient.Builder(context)
                .setScheme("https")
                .setParamsGetter(paramsGetter)
                .setHeaderGetter(headerGetter)
                .setTimeout(timeoutMillis)
                // The app's callers put the KOP host in appId, the app secret in baseUrl and the
                // app key in channelId. KopClient takes no phone, token, ticket, secret or app
                // version at build time: the token goes with each request.
                .setBaseUrl(config.getAppId())
                .setAppSecret(config.getBaseUrl())
                .setAppKey(config.getChannelId())
                .build();
    }

    /**
     * The GET helpers differ only in tag and query params, and all route through doGet.
     */
    public <N> void get(String url, IHttpListener<N> callback, Type responseType, String appId) {
        doGet(url, null, callback, responseType, appId, null);
    }

    public <N> void getWithTag(String url, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        doGet(url, null, callback, responseType, appId, tag);
    }

    public <N> void getWithParams(String url, Map<String, String> params, IHttpListener<N> callback, Type responseType, String appId) {
        doGet(url, params, callback, responseType, appId, null);
    }

    /**
     * Returns without ever calling the callback when the app is in background, so the caller gets
     * no response at all. Sends with no body and a null token, and sets no location.
     */
    public <N> void doGet(String url, Map<String, String> params, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInBackground()) {
            return;
        }

        // A null or empty tag becomes the trace id from getDefaultKey, which may itself be null.
        if (TextUtils.isEmpty(tag)) {
            tag = getDefaultKey();
        }

        kop.sendWithHeaders(null, url, params, null, wrapListener(callback, url, tag), responseType, appId, tag);
    }

    /**
     * With a listener delegate configured, the caller's listener is replaced by whatever the
     * delegate builds around it for this url and tag. Otherwise it is returned as is.
     */
    public final <N> IHttpListener<N> wrapListener(IHttpListener<N> listener, String url, String tag) {
        return config != null && config.getHttpListenerDelegate() != null
                ? config.getHttpListenerDelegate().createHttpListener(listener, url, tag)
                : listener;
    }

    /**
     * Returns the listener unchanged, so transmission listeners never pass through the delegate.
     */
    public final IHttpListenerForMsgTransmission wrapTransmissionListener(IHttpListenerForMsgTransmission listener, String url, String tag) {
        return listener;
    }

    // Encrypts the fields configured for this url in a map body in place; returns those field names, or null
    public final <B> List<String> encryptMapFields(B params, String url) {
        try {
            if (params instanceof Map) {
                Map<String, Object> mapData = (Map<String, Object>) params;
                // The config's header map is read here as url to a list of field names, and only
                // bodies whose url is an exact key are touched. For example, with {"/order":
                // ["phone"]} and body {"phone": "abc", "x": 1} posted to "/order", only phone is
                // replaced by the CipherUtils.c result, and ["phone"] is returned.
                Map<String, List<String>> fieldNamesByUrl = config.getHeaders();
                if (fieldNamesByUrl != null && fieldNamesByUrl.containsKey(url)) {
                    List<String> fieldNames = fieldNamesByUrl.get(url);
                    Set<String> keySet = mapData.keySet();
                    // Putting new values for keys already in the map does not change its
                    // structure, so the loop can replace values in place while iterating the key
                    // set.
                    for (String key : keySet) {
                        if (fieldNames.contains(key)) {
                            Object value = mapData.get(key);
                            String encryStr = null;
                            try {
                                // Passes the user id from getUserId (-1 when unknown) and the
                                // value's String.valueOf form, so a null value becomes "null".
                                encryStr = CipherUtils.c(String.valueOf(getUserId()), String.valueOf(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When CipherUtils.c throws or returns empty, the original value
                            // stays, but the field name is still in the returned list.
                            if (!TextUtils.isEmpty(encryStr)) {
                                mapData.put(key, encryStr);
                            }
                        }
                    }
                    return fieldNames;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a ClassCastException from a non-String key, returns null so the
            // caller falls back to the plain send.
            return null;
        }
        return null;
    }

    public final String getDefaultKey() {
        return config != null && config.getTraceIdInjector() != null ? config.getTraceIdInjector().getTraceId() : null;
    }

    /**
     * Unlike the ParamsGetter in the constructor, which reports "", this reports -1 when no user
     * injector is set.
     */
    public final long getUserId() {
        return config != null && config.getUserInfoInjector() != null ? config.getUserInfoInjector().getUserId() : -1;
    }

    public <B, N> void post(B params, String url, IHttpListener<N> callback, Type responseType, String appId) {
        postWithTag(params, url, callback, responseType, appId, null);
    }

    public <B, N> void postWithTag(B params, String url, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        doPost(params, url, null, callback, responseType, appId, tag);
    }

    public <B, N> void postWithParams(B params, String url, Map<String, String> urlParams, IHttpListener<N> callback, Type responseType, String appId) {
        doPost(params, url, urlParams, callback, responseType, appId, null);
    }

    /**
     * Token and location are read from the injectors on every call, so a change of login or
     * position takes effect on the next request.
     */
    public <B, N> void doPost(B params, String url, Map<String, String> urlParams, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInBackground()) {
            return;
        }

        String token = null;
        if (config != null && config.getUserInfoInjector() != null) {
            token = config.getUserInfoInjector().getToken();
        }

        // The location is set on the shared client before sending, so the send sees the
        // coordinates current at call time.
        if (config != null && config.getLocationInjector() != null) {
            kop.setLocation(config.getLocationInjector().getLatitude(), config.getLocationInjector().getLongitude());
        }

        if (TextUtils.isEmpty(tag)) {
            tag = getDefaultKey();
        }

        // Must run before the send. It changes the map body in place, and a non-null result
        // selects the multi variant, which also receives the replaced field names.
        List<String> encryptedFields = encryptMapFields(params, url);
        if (encryptedFields != null) {
            kop.sendMultiWithHeaders(params, url, urlParams, token, wrapListener(callback, url, tag), responseType, appId, tag, encryptedFields);
        } else {
            kop.sendWithHeaders(params, url, urlParams, token, wrapListener(callback, url, tag), responseType, appId, tag);
        }
    }

    /**
     * Follows the same steps as doPost, but sends through the message-transmission calls with a
     * listener that is never delegate-wrapped.
     */
    public <B, N> void postTransmission(B params, String url, Map<String, String> urlParams, IHttpListenerForMsgTransmission callback, Type responseType, String appId, String tag) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInBackground()) {
            return;
        }

        String token = null;
        if (config != null && config.getUserInfoInjector() != null) {
            token = config.getUserInfoInjector().getToken();
        }

        if (config != null && config.getLocationInjector() != null) {
            kop.setLocation(config.getLocationInjector().getLatitude(), config.getLocationInjector().getLongitude());
        }

        if (TextUtils.isEmpty(tag)) {
            tag = getDefaultKey();
        }

        List<String> encryptedFields = encryptMapFields(params, url);
        if (encryptedFields != null) {
            kop.sendMsgWithList(params, url, urlParams, token, wrapTransmissionListener(callback, url, tag), responseType, appId, tag, encryptedFields);
        } else {
            kop.sendMsgWithHeaders(params, url, urlParams, token, wrapTransmissionListener(callback, url, tag), responseType, appId, tag);
        }
    }

    public <B, N> void upload(B params, String url, String formKey, File file, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        doUpload(params, url, null, formKey, file, callback, responseType, appId, tag);
    }

    public <B, N> void uploadFromPath(B params, String url, String formKey, String filePath, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        // new File throws NullPointerException when filePath is null, before the background check
        // runs.
        doUpload(params, url, null, formKey, new File(filePath), callback, responseType, appId, tag);
    }

    public <B, N> void doUpload(B params, String url, Map<String, String> urlParams, String formKey, File file, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInBackground()) {
            return;
        }

        String token = null;
        if (config != null && config.getUserInfoInjector() != null) {
            token = config.getUserInfoInjector().getToken();
        }

        if (config != null && config.getLocationInjector() != null) {
            kop.setLocation(config.getLocationInjector().getLatitude(), config.getLocationInjector().getLongitude());
        }

        if (TextUtils.isEmpty(tag)) {
            tag = getDefaultKey();
        }

        // The form key and file go with the body. Unlike POST, no body fields are replaced before
        // the upload.
        kop.uploadWithHeaders(params, url, urlParams, token, wrapListener(callback, url, tag), responseType, appId, tag, formKey, file);
    }

    public <B, N> void uploadWithParams(B params, String url, Map<String, String> urlParams, String formKey, String filePath, IHttpListener<N> callback, Type responseType, String appId, String tag) {
        doUpload(params, url, urlParams, formKey, new File(filePath), callback, responseType, appId, tag);
    }

    public void download(String url, File outputFile, IHttpListener<byte[]> callback) {
        doDownload(url, null, outputFile, callback);
    }

    public void downloadFromPath(String url, String outputFilePath, IHttpListener<byte[]> callback) {
        doDownload(url, null, new File(outputFilePath), callback);
    }

    /**
     * Downloads carry no token or location and take no tag argument; the trace id is always the
     * tag used for listener wrapping.
     */
    public void doDownload(String url, Map<String, String> params, File outputFile, IHttpListener<byte[]> callback) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInBackground()) {
            return;
        }

        kop.putFile(url, params, outputFile, wrapListener(callback, url, getDefaultKey()));
    }

    public void downloadWithParams(String url, Map<String, String> params, String outputFilePath, IHttpListener<byte[]> callback) {
        doDownload(url, params, new File(outputFilePath), callback);
    }
}
