/*
 * Parses and rebuilds the server's JSON answer to a network-location query. Absent fields keep the
 * defaults: ret_code -1, an empty message and coordinate_type 1.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: ret_code 0 on success, the locations best first, and their coordinate
 * type (1 GCJ-02).
 */
public class LocationServiceResponse {
    public int ret_code = -1;
    public String ret_msg = "";
    public int coordinate_type = 1;
    public List<location_info_t> locations = new ArrayList<>();

    /**
     * Throws JSONException when body is not a JSON object.
     */
    public static LocationServiceResponse fromJson(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        LocationServiceResponse resp = new LocationServiceResponse();
        // The opt getters fall back to defaults, so a missing ret_code reads as -1, a failure.
        resp.ret_code = json.optInt("ret_code", -1);
        resp.ret_msg = json.optString("ret_msg", "");
        resp.coordinate_type = json.optInt("coordinate_type", 1);
        // A missing or non-array locations field leaves the list empty.
        JSONArray array = json.optJSONArray("locations");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which fails
                // the whole parse.
                resp.locations.add(location_info_t.fromJson(array.getJSONObject(i)));
            }
        }
        return resp;
    }

    public int getCoordinateType() {
        return coordinate_type;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret_code", ret_code).put("ret_msg", ret_msg).put("coordinate_type", coordinate_type);
            JSONArray array = new JSONArray();
            for (location_info_t info : locations) {
                array.put(info.toJson());
            }
            json.put("locations", array);
        } catch (JSONException ignored) {
        }
        // On a failed put, the fields written so far are returned.
        return json.toString();
    }
}
