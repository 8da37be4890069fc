/*
 * Request body for the API named in the KopRequest annotation, carrying driver id, coordinates and
 * a template id.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.diagnose")
public class DetectDataRequest implements Serializable {
    public long driverId;
    public double lng;
    public double lat;
    public int templateId;
}
