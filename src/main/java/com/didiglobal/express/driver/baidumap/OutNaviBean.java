package com.didiglobal.express.driver.baidumap;

/**
 * Start and end of a trip handed to an outside navigation app as JSON (gcj02 coordinates). Unset
 * fields stay null and are left out of the JSON.
 */
public class OutNaviBean {
    private Double fromLat;
    private Double fromLng;
    private String fromName;
    private Double toLat;
    private Double toLng;
    private String toName;

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLng(double fromLng) {
        this.fromLng = fromLng;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToLat(double toLat) {
        this.toLat = toLat;
    }

    public void setToLng(double toLng) {
        this.toLng = toLng;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
