/*
 * Request for the recruit route api. Apart from userPhone, every field starts with a fixed
 * default: biz, product and recruit type numbers, channel "0", open-app flag 1 and join type
 * hasCar.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;
import com.didiglobal.express.driver.utils.CommonUtils;

import java.io.Serializable;

@KopRequest(api = "freight.dd596.carbo.minos.route")
public class RecruitRouteRequest implements Serializable {
    public int bizId = 6001;
    public String channel = "0";
    public int fromOpenApp = 1;
    public int productId = 612;
    public int routerType = 1;
    public int recruitType = 5962;
    public String userPhone;
    public String joinType = "hasCar";
    /**
     * Field initializer, so CommonUtils.getAppId() runs once each time an instance is constructed,
     * and the id is not re-read later.
     */
    public int appid = CommonUtils.getAppId();
}
