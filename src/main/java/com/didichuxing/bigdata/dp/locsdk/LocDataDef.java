/*
 * Holds a Wi-Fi scan record that serialises to JSON in two forms: a full form with all six fields
 * and a short form for the security SDK.
 */
package com.didichuxing.bigdata.dp.locsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan records sent to the location server.
 */
public class LocDataDef {

    public static class LocWifiInfo {
        public String mac = "";
        public String ssid = "";
        public int level;
        public int frequency;
        public long timestamp;
        public boolean connected;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            // The catch covers put's checked exception; if one is thrown, the object is returned
            // with the keys put so far.
            try {
                json.put("mac", mac);
                json.put("ssid", ssid);
                json.put("level", level);
                json.put("frequency", frequency);
                json.put("timestamp", timestamp);
                json.put("connected", connected);
            } catch (JSONException ignored) {
            }
            return json;
        }

        /**
         * The compact form for the security SDK: mac, level and ssid only.
         */
        public String toJsonForWsg() {
            // Unlike toJson, this returns the JSON text rather than the object.
            JSONObject json = new JSONObject();
            try {
                json.put("mac", mac);
                json.put("level", level);
                json.put("ssid", ssid);
            } catch (JSONException ignored) {
            }
            return json.toString();
        }
    }
}
