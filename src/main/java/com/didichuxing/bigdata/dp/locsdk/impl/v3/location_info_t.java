/*
 * Carries one located point of a server answer, read from JSON by fromJson and written back by
 * toJson under the same key names, so the two round-trip when both coordinates are present.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One location of a server answer. loc_provider: "android_" + didi_wifi, didi_cell, didi_lte,
 * didi_nr, gps or nlp.
 */
public class location_info_t {
    public double lon_gcj;
    public double lat_gcj;
    public float accuracy;
    public float confidence;
    public float spd;
    public float dir;
    public int satellite_num;
    public String loc_provider = "";

    public static location_info_t fromJson(JSONObject json) {
        location_info_t info = new location_info_t();
        // Unlike the other fields, the coordinates get no default, so org.json's optDouble yields
        // NaN for a missing or non-numeric lon_gcj or lat_gcj.
        info.lon_gcj = json.optDouble("lon_gcj");
        info.lat_gcj = json.optDouble("lat_gcj");
        // Missing or unparsable numbers fall back to 0, and a missing provider to the empty
        // string.
        info.accuracy = (float) json.optDouble("accuracy", 0);
        info.confidence = (float) json.optDouble("confidence", 0);
        info.spd = (float) json.optDouble("spd", 0);
        info.dir = (float) json.optDouble("dir", 0);
        info.satellite_num = json.optInt("satellite_num", 0);
        info.loc_provider = json.optString("loc_provider", "");
        return info;
    }

    /**
     * Android's org.json rejects NaN numbers, so a point read without coordinates makes this throw
     * JSONException.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("lon_gcj", lon_gcj).put("lat_gcj", lat_gcj).put("accuracy", accuracy)
                .put("confidence", confidence).put("spd", spd).put("dir", dir).put("satellite_num", satellite_num)
                .put("loc_provider", loc_provider);
    }
}
