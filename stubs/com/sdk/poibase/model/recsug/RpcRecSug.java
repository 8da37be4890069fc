// Stand-in for the POI SDK (its server is not available): its suggestion answer.
package com.sdk.poibase.model.recsug;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import java.util.ArrayList;

/**
 * Suggestions and recommendations: the lists of POIs, home and company, and the country/lang of
 * the answer.
 */
public class RpcRecSug extends HttpResultBase {
    public ArrayList<RpcPoi> result;
    public ArrayList<RpcPoi> rec_list;
    public ArrayList<RpcPoi> rec_poi_list;
    public RpcPoi home_poi;
    public RpcPoi company_poi;
    public int countryId;
    public String countryCode;
    public String lang;
    public int isSupportHistory;
    public int homeCompanySwitch;
    public int updateTime;
}
