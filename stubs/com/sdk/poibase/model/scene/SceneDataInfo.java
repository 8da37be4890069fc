// Stand-in for the POI SDK (its server is not available): the scene answer (home and company).
package com.sdk.poibase.model.scene;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

public class SceneDataInfo extends HttpResultBase {
    public RpcPoi homePoi;
    public RpcPoi companyPoi;
    public int homeCompanySwitch;
    public int updateTime;

    public RpcPoi getHomePoi() {
        return homePoi;
    }

    public void setHomePoi(RpcPoi homePoi) {
        this.homePoi = homePoi;
    }

    public RpcPoi getCompanyPoi() {
        return companyPoi;
    }

    public void setCompanyPoi(RpcPoi companyPoi) {
        this.companyPoi = companyPoi;
    }
}
