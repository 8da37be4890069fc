/*
 * Parses a JSON array string into ids, converting every element with optString. Empty input,
 * unparsable text or an empty array all leave ids untouched, which is null on a new model.
 */
package com.android.didi.bfflib.concurrent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BffConfigModel {
    public List<String> ids;

    public void parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure falls back to an empty array, so the length check below returns
            // without creating ids.
            jsonArray = new JSONArray();
        }
        if (jsonArray.length() <= 0) {
            return;
        }
        ids = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Non-string elements are stringified; the input ["a",1] yields ids [a, 1].
            ids.add(jsonArray.optString(i));
        }
    }

}
