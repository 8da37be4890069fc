/*
 * Holds one neighbouring cell's area code, cell id and signal, serialised by toJson into the
 * objects cell_info_t gathers under neighcells.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A neighbouring cell of a request.
 */
public class neigh_cell_t {
    public int lac;
    public long cid;
    public int rssi;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("lac", lac).put("cid", cid).put("rssi", rssi);
    }
}
