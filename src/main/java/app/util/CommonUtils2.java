package app.util;

import app.sdk.base.kit.config.AppConfig;
import app.sdk.base.kit.net.http.ApiRequest;
import app.sdk.base.kit.net.http.HttpMethod2;
import app.sdk.cashier.data.model.PaymentModels;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils2 {

    /**
     * The cast truncates toward zero, so at density 1.5 a 3dp value becomes 4.5 and returns 4.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Builds a POST whose body is a JSON array holding exactly one request object. The caller's
     * IDs, currency, region and style go inside its requestData.
     */
    public static ApiRequest buildSimulationRequest(Context context, String clientId, String acquirerId, String currency, String region, String style) throws JSONException {
        AppConfig appConfig = AppConfig.getInstance(context);
        String url;
        String env = appConfig.getValue("sandbox_env");
        // The literal is on the left, so an unset (null) sandbox_env is allowed. Any value other
        // than SANDBOX_DEV or SANDBOX_SIT, including null, selects the https endpoint.
        if ("SANDBOX_DEV".equals(env)) {
            url = "http://imgs-dev.example/mgw.htm";
        } else if ("SANDBOX_SIT".equals(env)) {
            url = "http://imgs-sit.example/imgw.htm";
        } else {
            url = "https://imgs.example/mgw.htm";
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appId", "YOUR_APP_ID");
        headers.put("workspaceId", "default");
        headers.put("sofa-group-name", "GROUP_20220317224203");
        headers.put("operation-type", "ac.simulation.wallet.post");
        headers.put("inner_operation_type", "ac.testacquirer.mock.cdn");
        headers.put("load-test", "1");
        JSONArray payload = new JSONArray();
        JSONObject requestJson = new JSONObject();
        requestJson.put("operationType", "ac.testacquirer.mock.cdn");
        requestJson.put("pspId", "xxx");
        JSONObject requestData = new JSONObject();
        requestData.put("mid", clientId);
        requestData.put("acquirerId", acquirerId);
        requestData.put("product", "CASHIER_PAYMENT");
        requestData.put("currency", currency);
        requestData.put("region", region);
        requestData.put("logoPattern", style);
        requestJson.put("requestData", requestData);
        JSONObject envInfo = new JSONObject();
        JSONObject extendInfo = new JSONObject();
        extendInfo.put("instanceId", "xxx");
        envInfo.put("extendInfo", extendInfo);
        requestJson.put("envInfo", envInfo);
        payload.put(requestJson);
        return new ApiRequest(url, HttpMethod2.POST, headers, payload.toString());
    }

    /**
     * Two lowercase hex digits per byte, so {0x0A, -1} gives "0aff". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff".
            String s = Integer.toHexString(bytes[i] & 0xff);
            if (s.length() == 1) {
                buffer.append("0");
            }
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * Null-safe at every level. Returns true only when the order info string is non-null and
     * non-empty.
     */
    public static boolean hasRedirectOrderInfo(PaymentModels.RedirectResult redirectResult) {
        return redirectResult != null
                && redirectResult.getRedirectionInfo() != null
                && !TextUtils.isEmpty(redirectResult.getRedirectionInfo().getOrderInfo());
    }

    /**
     * Any throwable, such as a missing permission or a null service, is swallowed and reported as
     * no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo != null && anInfo.isAvailable() && anInfo.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            th.getMessage();
        }
        return false;
    }

    /**
     * Class.forName also runs static initializers. Any throwable, including linkage or initializer
     * errors, counts as not present.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset. The result is 32 lowercase hex
     * characters.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            digest.update(bytes);
            bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String v = Integer.toHexString(bytes[i] & 0xff);
                if (v.length() == 1) {
                    buffer.append('0');
                }
                buffer.append(v);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is a decimal hash code, which can be negative and has a different
            // length from the hex digest.
            return String.valueOf(s.hashCode());
        }
    }
}
