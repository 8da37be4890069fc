/*
 * Keeps the three timestamps of one call (incoming, connected, disconnected) under a short random
 * id, and stores every record in the driver SharedPreferences as a map from id to that record's
 * JSON text. updateTime sets one timestamp and rewrites the whole stored map. getRecordsJson joins
 * the stored records into a JSON array, and clearRecords deletes the stored key, which makes
 * getRecordsJson fall back to a single all-zero record.
 */
package com.didichuxing.tracklib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didichuxing.tracklib.common.Constants;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRecord {

    public String recordId;

    public long inTime;
    public long conTime;
    public long disConTime;

    public CallRecord() {
        L.log("CallRecord create");
        // The id is the first 6 characters of a random UUID; it is the map key in storage, so two
        // records with the same id would share one stored entry.
        recordId = UUID.randomUUID().toString().substring(0, 6);
    }

    public long getConTime() {
        return conTime;
    }

    public long getDisConTime() {
        return disConTime;
    }

    public long getInTime() {
        return inTime;
    }

    /**
     * Also the stored form of a record the first time updateTime writes it; times not yet set
     * appear as 0.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("inTime", inTime);
            object.put("conTime", conTime);
            object.put("disConTime", disConTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void updateTime(Context context, String type, long time) {
        // An unknown type changes no field, but it still reaches storage: for an existing entry
        // the JSON gains a key with that name.
        switch (type) {
            case "inTime":
                inTime = time;
                break;
            case "conTime":
                conTime = time;
                break;
            case "disConTime":
                disConTime = time;
                break;
        }
        String content = Utils.getDriverPrefs(context)
                .getString(Constants.SP_CALL_RECORD, "{}");
        LinkedHashMap<String, String> record;
        try {
            // Unparsable stored text wipes the stored key and continues with an empty map, so
            // earlier records are lost but this one is still saved.
            record = new Gson().fromJson(content,
                    new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            clearRecords(context);
            record = new LinkedHashMap<>();
        }

        // For an entry that already exists, only the given key is overwritten in the stored JSON,
        // so other times come from storage rather than from this object's fields.
        if (record.containsKey(recordId)) {
            String recordJson = record.get(recordId);
            try {
                JSONObject object = new JSONObject(recordJson);
                object.put(type, time);//覆盖
                record.put(recordId, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            record.put(recordId, toString());
        }
        // The full map is rewritten on each update; apply writes in the background, so the call
        // returns before the data reaches disk.
        String recordstr = new Gson().toJson(record);
        L.logTagged("SecurityTracker", "store " + recordId + " " + recordstr);
        SharedPreferences.Editor edit = Utils.getDriverPrefsEditor(context);
        edit.putString(Constants.SP_CALL_RECORD, recordstr);
        edit.apply();
    }

    public static void clearRecords(Context context) {
        SharedPreferences.Editor edit = Utils.getDriverPrefsEditor(context);
        edit.remove(Constants.SP_CALL_RECORD);
        edit.apply();
    }

    /**
     * Values are joined in the stored map's insertion order, e.g. two records give
     * "[{...},{...}]", and a stored "{}" gives "[]"; only a missing or empty key gives the
     * all-zero placeholder record.
     */
    public static String getRecordsJson(Context context) {
        String recordTxt = Utils.getDriverPrefs(context)
                .getString(Constants.SP_CALL_RECORD, "");
        if (!TextUtils.isEmpty(recordTxt)) {
            LinkedHashMap<String, String> record =
                    new Gson().fromJson(recordTxt, new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            String tag = "";
            for (String item : record.values()) {
                stringBuilder.append(tag).append(item);
                tag = ",";
            }
            stringBuilder.append("]");

            return stringBuilder.toString();
        } else {
            return
                    "[{\"" + "inTime\"" + ":" + 0 +
                            ", \"" + "conTime\"" + ":" + 0 +
                            ", \"" + "disConTime\"" + ":" + 0 + "}]";
        }
    }
}
