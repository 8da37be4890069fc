/*
 * Gathers the inputs of one network-location query and sets valid_flag from which of Wi-Fi and
 * cell data are present. It serializes the whole request to JSON or to a short log line. Call
 * updateValidFlag after filling wifis and cell, since the flag starts at none and toJson does not
 * recompute it.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network-location request: the Wi-Fi scan, the cells, the last GPS and system network fixes.
 * valid_flag is a ValidFlagEnum ordinal.
 */
public class LocationServiceRequest {
    public List<LocWifiInfo> wifis = new ArrayList<>();
    public cell_info_t cell = new cell_info_t();
    /**
     * Starts at the ordinal of none, which is 0.
     */
    public int valid_flag = ValidFlagEnum.none.ordinal();
    public DIDILocation gps;
    public DIDILocation osNlp;
    public long timestamp = System.currentTimeMillis();
    public String deviceId = "";
    public boolean domestic = true;

    public void updateValidFlag() {
        boolean hasWifi = !wifis.isEmpty();
        boolean hasCell = cell.isValid();
        // For example, three access points with an invalid cell give wifi, ordinal 1; both present
        // give mixed, ordinal 3.
        valid_flag = (hasWifi && hasCell ? ValidFlagEnum.mixed : hasWifi ? ValidFlagEnum.wifi : hasCell ? ValidFlagEnum.cell : ValidFlagEnum.none).ordinal();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray wifiArray = new JSONArray();
            for (LocWifiInfo wifi : wifis) {
                wifiArray.put(wifi.toJson());
            }
            json.put("wifis", wifiArray);
            json.put("cell", cell.toJsonObject());
            json.put("valid_flag", valid_flag);
            json.put("timestamp", timestamp);
            json.put("device_id", deviceId);
            json.put("domestic", domestic);
            // The gps and os_nlp objects appear only when set, and only gps carries
            // coordinate_type.
            if (gps != null) {
                json.put("gps", new JSONObject().put("lon", gps.getLongitude()).put("lat", gps.getLatitude())
                        .put("accuracy", gps.getAccuracy()).put("time", gps.getTime()).put("coordinate_type", gps.getCoordinateType()));
            }
            if (osNlp != null) {
                json.put("os_nlp", new JSONObject().put("lon", osNlp.getLongitude()).put("lat", osNlp.getLatitude())
                        .put("accuracy", osNlp.getAccuracy()).put("time", osNlp.getTime()));
            }
        } catch (JSONException ignored) {
        }
        // If a put throws, the exception is swallowed and the fields added so far are returned.
        return json.toString();
    }

    /**
     * One line for the upload log.
     */
    public String toBamaiLog() {
        // Logs counts and the cell id, not the access point details.
        return "wifi=" + wifis.size() + " cell=" + cell.cellid_bsid + " neighbours=" + cell.neighcells.size() + " flag=" + valid_flag;
    }
}
