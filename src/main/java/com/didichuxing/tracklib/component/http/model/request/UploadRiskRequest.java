package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;
import com.didichuxing.tracklib.model.RiskData;

/**
 * Parameters of the pf.dss.uploadRiskInfo api.
 */
public class UploadRiskRequest extends BaseRequest {

    public int triggerType;

    public int riskType;

    public int latInt;

    public int lngInt;

    public UploadRiskRequest() {
    }

    public UploadRiskRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.uploadRiskInfo";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }

    /**
     * The zipped JSON file sent with the call: the sensor and GPS samples around the risk.
     */
    public static class RiskDataPackage {
        public RiskData sensors;
        public RiskData gps;
    }
}
