/*
 * Turns a response with errno, errmsg and an optional data object into public fields, mapping each
 * data key to its array entries as strings; the Gson data object is serialized and reparsed with
 * org.json to walk its keys.
 */
package com.android.didi.bfflib.concurrent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BffAbilityMapModel {

    public int errno;
    public String errmsg;
    public Map<String, List<String>> data;

    /**
     * errno and errmsg must both be present; a missing or JSON-null data leaves data as it was,
     * which is null if no earlier call filled it.
     */
    public void parseResponse(JsonObject jsonObject) {
        errno = jsonObject.get("errno").getAsInt();
        errmsg = jsonObject.get("errmsg").getAsString();
        if (jsonObject.get("data") == null || jsonObject.get("data").isJsonNull()) {
            return;
        }
        String result = jsonObject.get("data").getAsJsonObject().toString();
        parseData(result);
    }

    private void parseData(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        // Replaced on each call; a key whose value is not an array maps to null, so
        // {"a":["x",1],"b":2} gives a=["x","1"] and b=null.
        data = new HashMap<>();

        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            data.put(key, toStringList(jsonObject.optJSONArray(key)));
        }
    }

    private List<String> toStringList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<String> strList = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            strList.add(jsonArray.optString(i));
        }
        return strList;
    }
}
