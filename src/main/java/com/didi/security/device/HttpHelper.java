/*
 * Sends JSON bodies by HTTP POST to a fixed host and turns each reply into a TokenResponse.
 * requestToken and requestDeviceId both go through postRequest, which parses a reply only on HTTP
 * 200 and otherwise passes null to TokenResponse.parseJson. reportInit builds a one-element JSON
 * array of device and app fields and posts it on a background thread. App name and version are
 * shared static state: setAppInfo stores them and addAppInfo reads them for each report, so they
 * appear only if setAppInfo ran first.
 */
package com.didi.security.device;

import android.os.Build;
import android.text.TextUtils;

import com.didi.security.device.proto.TokenResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    public static final String SDK_VERSION = "1.3.5";
    public static String appName;
    public static String appVersion;

    public static String HOST = "https://security.example";
    public static String API_ASC_DEVICEID = "/sec/risk-gateway/common/risk_devicetoken_asc_deviceId";
    public static final String API_VERSION = "1.0.0";
    public static String API_UPLOAD_ERROR = "/sec/risk-gateway/common/device_token_report_state";

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    /**
     * Adds each field only when it is non-empty, so unset app info leaves the key out rather than
     * writing an empty value.
     */
    public static void addAppInfo(JSONObject obj) throws JSONException {

        if (!TextUtils.isEmpty(appName)) {
            obj.put("appName", appName);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            obj.put("appVersion", appVersion);
        }
        if (!TextUtils.isEmpty(SDK_VERSION)) {
            obj.put("sdkVersion", SDK_VERSION);
        }
    }

    /**
     * Starts a new thread on each call and ignores the returned TokenResponse.
     */
    public static void reportErrorAsync(final String body) {
        new Thread() {
            @Override
            public void run() {
                HttpHelper.requestToken(API_UPLOAD_ERROR, body);
            }
        }.start();
    }

    /**
     * "os" is always 1, and "timestamp" is milliseconds since the epoch at build time.
     */
    public static JSONObject buildReportBody(String code, String type) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("os", 1);
        obj.put("type", type);
        obj.put("model", Build.MODEL);
        obj.put("osVersion", Build.VERSION.RELEASE);
        obj.put("timestamp", System.currentTimeMillis());

        addAppInfo(obj);

        return obj;
    }

    /**
     * If building the JSON throws, body stays null and nothing is sent.
     */
    public static void reportInit(String code) {
        String body = null;
        try {
            JSONArray array = new JSONArray();
            array.put(buildReportBody(code, "init"));
            body = array.toString();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(body)) {
            reportErrorAsync(body);
        }
    }

    public static TokenResponse requestToken(String api, String body) {
        return postRequest(api, body);
    }

    public static TokenResponse requestDeviceId(String body) {
        return postRequest(API_ASC_DEVICEID, body);
    }

    /**
     * With api "/x", the request goes to HOST + "/x?apiVersion=1.0.0" and bypasses any system
     * proxy.
     */
    public static TokenResponse postRequest(String api, String body) {
        if (body == null) {
            return TokenResponse.parseJson(null);
        }
        HttpURLConnection connection = null;
        TokenResponse response = null;
        try {
            connection = (HttpURLConnection) new URL(HttpHelper.HOST + api + "?apiVersion=" + HttpHelper.API_VERSION)
                    .openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);

            OutputStream out = connection.getOutputStream();
            // Encodes with the platform default charset, while the reply below is decoded as
            // UTF-8.
            out.write(body.getBytes());
            out.close();

            connection.connect();
            String responseBody = null;
            int responseCode = connection.getResponseCode();
            // Any other status leaves responseBody null, so parseJson receives the same input as
            // after a network exception.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                InputStream in = connection.getInputStream();
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    bodyBytes.write(buffer, 0, len);
                }
                in.close();
                responseBody = bodyBytes.toString("UTF-8");
            }

            response = TokenResponse.parseJson(responseBody);

        } catch (Exception e) {
            response = TokenResponse.parseJson(null);
        } finally {
            // Runs on both success and failure, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }


}
