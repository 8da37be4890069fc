/*
 * Holds one cell scan, meaning the serving cell's ids, signal and type plus the neighbours seen,
 * and turns it into JSON, nesting each neighbour's own JSON in a neighcells array.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The serving cell (GSM/LTE: mcc, mnc, lac, cell id; CDMA: sid, nid, bsid) and its neighbours.
 */
public class cell_info_t {
    public int mcc;
    public int mnc_sid;
    public int lac_nid;
    public long cellid_bsid;
    public int rssi;
    public int type;
    public List<neigh_cell_t> neighcells = new ArrayList<>();

    public boolean isValid() {
        // A scan is usable when the serving cell id is non-zero or any neighbour exists; for
        // example, cellid_bsid 0 with two neighbours still counts as valid.
        return cellid_bsid != 0 || !neighcells.isEmpty();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException from any put is swallowed, so the caller gets the keys added before
            // it.
            json.put("mcc", mcc).put("mnc_sid", mnc_sid).put("lac_nid", lac_nid).put("cellid_bsid", cellid_bsid)
                    .put("rssi", rssi).put("type", type);
            JSONArray neighbours = new JSONArray();
            for (neigh_cell_t cell : neighcells) {
                neighbours.put(cell.toJson());
            }
            json.put("neighcells", neighbours);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public String toJson() {
        return toJsonObject().toString();
    }
}
