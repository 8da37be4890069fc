/*
 * Holds settings read from a JSONObject. Builder keeps an application Context and the object, and
 * the constructor pulls each known key into a final field through getParam, falling back to an
 * empty string or false when a key is missing or params is null. getHost replaces an empty host
 * with Constants.custom_host.
 */
package com.didi.greatwall.frame.manager;

import android.content.Context;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class GreatWallParams {

    public final String token;

    public final String greatId;

    public final String data;

    public final boolean debug;

    public final String debugEnv;

    public final String step;

    public final String host;

    public final JSONObject params;

    public final Context context;

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public String getGreatId() {
        return greatId;
    }

    public String getHost() {
        //如果host值为空，则主动创造一个host值
        return TextUtils.isEmpty(host) ? Constants.custom_host : host;
    }

    public String getStep() {
        return step;
    }

    public String getToken() {
        return token;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The runtime type of defaultValue picks the typed lookup, which returns the default when the
     * key is missing or can't be coerced; any other type returns the raw value, null when absent.
     * Example: params {"debug":"true"} with default false gives true; null params return
     * defaultValue.
     */
    @SuppressWarnings("unchecked")
    public <T> Object getParam(String key, T defaultValue) {
        if (params != null) {
            if (defaultValue instanceof String) {
                return params.optString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return params.optInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return params.optBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return params.optLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Double) {
                return params.optDouble(key, (Double) defaultValue);
            } else {
                return params.opt(key);
            }
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("greatId", greatId);
            json.put("token", token);
            json.put("data", data);
            json.put("debug", debug);
            json.put("debugEnv", debugEnv);
            json.put("step", step);
            json.put("host", host);
            json.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    private GreatWallParams(Builder builder) {
        this.context = builder.context;
        this.params = builder.params;
        // params must be assigned first because getParam reads the field; each default's type
        // fixes the type returned, which is what makes these casts hold.
        this.token = (String) getParam("token", "");
        this.greatId = (String) getParam("greatId","");
        this.data = (String) getParam("data","");
        this.debug = (Boolean) getParam("debug",false);
        this.debugEnv = (String) getParam("debugEnv","");
        this.step = (String) getParam("step","");
        this.host = (String) getParam("host","");
    }

    public static final class Builder {

        public Context context;

        public JSONObject params;

        public Builder(Context context) {
            // Only the application context is kept, so the built object does not retain the
            // caller's own context; context must be non-null.
            this.context = context.getApplicationContext();
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public GreatWallParams build() {
            return new GreatWallParams(this);
        }

    }
}
