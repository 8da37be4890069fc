/*
 * Request for the diagnose-result API named in the annotation. It has the same fields as
 * DetectDataRequest plus a diagnoseResult string. DiagnoseResult is a serializable wrapper holding
 * a DetectDataBean.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.diagnoseResult")
public class DetectDataResultReq implements Serializable {

    public long driverId;
    public double lng;
    public double lat;
    public int templateId;

    public String diagnoseResult;

    public static class DiagnoseResult implements Serializable {
        public DetectDataBean data;

        public DiagnoseResult(DetectDataBean data) {
            this.data = data;
        }
    }

}
