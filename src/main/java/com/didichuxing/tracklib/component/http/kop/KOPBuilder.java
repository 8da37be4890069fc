/*
 * Collects request parameters for a signed call and turns them into a URL query string carrying an
 * MD5 signature. Both maps are TreeMaps, so keys are always iterated in ascending order and the
 * signature input is independent of insertion order. Body objects contribute their public instance
 * fields to signParams only, so they are signed but never appear in the query. buildQuery calls
 * computeSign, which first merges params into signParams, and only then adds the resulting sign to
 * params.
 */
package com.didichuxing.tracklib.component.http.kop;

import android.text.TextUtils;

import com.didichuxing.tracklib.common.Env;
import com.didichuxing.tracklib.util.CipherUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class KOPBuilder {
    public static final String TAG = "KOPBuilder";

    public Map<String, String> params = new TreeMap<>();

    public Map<String, String> signParams = new TreeMap<>();

    public static final String HW_ID        = "hwId";
    public static final String APP_VERSION  = "appVersion";
    public static final String MOBILE_TYPE  = "mobileType";
    public static final String OS_TYPE      = "osType";
    public static final String APP_KEY      = "appKey";
    public static final String TIMESTAMP    = "timestamp";
    public static final String SIGN         = "sign";
    public static final String TTID         = "ttid";
    public static final String TOKEN        = "token";
    public static final String OS_VERSION   = "osVersion";
    public static final String API_NAME     = "api";
    public static final String API_VERSION  = "apiVersion";


    public static Map<String, String> bodyToMap(Object object) {
        Map<String, String> entryMap = new TreeMap<>();
        if (object != null) {
            // getFields returns public fields only, including inherited ones; private fields of
            // the body never take part in signing.
            Field[] fields = object.getClass().getFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if ((field.getModifiers() & Modifier.STATIC) > 0) {
                    continue;
                }
                try {
                    Object value = field.get(object);
                    // Fields whose names begin with '$' and fields holding null are skipped; other
                    // values go in as their String.valueOf text.
                    if (!field.getName().startsWith("$") && value != null) {
                        entryMap.put(field.getName(), String.valueOf(value));
                    }
                } catch (Exception e) {
                    new StringBuilder().append("parseBodyEntryMap error,").append(e.getMessage());
                }
            }
        }
        return entryMap;
    }

    public void addBody(Object body) {
        if (body == null) {
            return;
        }
        Map<String, String> map = bodyToMap(body);
        signParams.putAll(map);
    }

    /**
     * 创建请求参数和签名,不含body体参数
     */
    public String buildQuery() {
        if (params == null || params.isEmpty()) {
            return "";
        }

        // The sign is computed before it is put into params, so on this call the sign key is not
        // part of its own input.
        String sign = computeSign();

        putParam(SIGN, sign);

        StringBuilder builder = new StringBuilder();
        // Values are URL-encoded as UTF-8; for params {a=1, b="x y"} the query is
        // "a=1&b=x+y&sign=<md5>", keys in TreeMap order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value;
            try {
                value = URLEncoder.encode(entry.getValue(), "UTF-8");
            } catch (Exception e) {
                new StringBuilder().append("buildUrl encode error, e = ").append(e.getMessage());
                value = "";
            }
            builder.append(entry.getKey()).append("=").append(value).append("&");
        }

        String query = builder.toString();
        // Removes the trailing '&' left by the loop; params holds at least the sign here, so the
        // string is never empty.
        query = query.substring(0, query.length() - 1);
        return query;
    }

    public void putParam(String key, String val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty or null value is stored as "-1"; an empty key is dropped silently.
        if (TextUtils.isEmpty(val)) {
            val = "-1";
        }
        params.put(key, val);
    }

    public void putSignParam(String key, String val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(val)) {
            val = "-1";
        }
        signParams.put(key, val);
    }

    public final String computeSign() {
        // After this line signParams holds body fields plus every query parameter, with query
        // values overriding body fields of the same name.
        signParams.putAll(params);
        // The string hashed is the value of Env.getAppSecret(), then each key immediately followed
        // by its value in key order, then that value again; e.g. {a=1,b=2} gives
        // value+"a1b2"+value.
        StringBuilder builder = new StringBuilder(Env.getAppSecret());
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            builder.append(entry.getKey()).append(entry.getValue());
        }
        builder.append(Env.getAppSecret());
        try {
            return CipherUtils.md5Hex(builder.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while hashing leaves an empty sign, which buildQuery still sends.
        return "";
    }
}
