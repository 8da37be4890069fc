/*
 * Request body for the freight.o.d.buildDiffDistanceFee api. It carries the driver's position, the
 * order id, the distance, and the navigation type and route-planning preference. All fields are
 * public and set directly by callers, and the annotation supplies the api name.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

/**
 * 构建订单补贴费用接口请求
 */
@KopRequest(api = "freight.o.d.buildDiffDistanceFee")
public class BuildSubsidyFeeApiRequest implements Serializable {
    /**
     * 司机ID
     */
    public long driverId;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lng;
    /**
     * 导航类型
     */
    public int navigationType;
    /**
     * 距离
     */
    public long distance;
    /**
     * 订单号
     */
    public String orderId;
    /**
     * 路线规划偏好
     */
    public int routePlanPreference;
    public int shortDistance;
}
