/*
 * Login-time driver status reply. It carries account, balance and work codes, driver and car
 * details, a list of order details, a vehicle config object and city ids. Fields are public and
 * filled directly. openCId and probationPeriod start at -1, so a value never assigned stays
 * distinct from 0. toString turns most of these fields into one line for logging or inspection.
 */
package com.didiglobal.express.driver.http.response;

import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.VehicleGaodeConfig;

import java.io.Serializable;
import java.util.List;

public class LoginGetDriverStatusApiResponse implements Serializable {
    public int accountState;
    public int needFace;
    public String sessionId;
    public int balanceState;
    public int workState;
    public String driverName;
    public int driverType;
    public int cityId;
    public int carType;
    // 车型类型
    public int vehicleBizType;
    /**
     * The list may be null or empty, and toString prints it through the list's own toString.
     */
    public List<OrderDetail> orderList;
    public boolean hitNewDriverAssure;
    public VehicleGaodeConfig vehicleGaodeConfig;
    public int groupCityId;
    public int carRouteType;
    public String carTypeName;
    public long openCId = -1;
    /**
     * 见习司机期范围
     */
    public int probationPeriod = -1;

    /**
     * Concatenates the fields in a fixed order, wrapping the string fields in single quotes. A
     * null string, list or config is rendered as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "LoginGetDriverStatusApiResponse{" +
                "accountState=" + accountState +
                ", needFace=" + needFace +
                ", sessionId='" + sessionId + '\'' +
                ", balanceState=" + balanceState +
                ", workState=" + workState +
                ", driverName='" + driverName + '\'' +
                ", driverType=" + driverType +
                ", cityId=" + cityId +
                ", carType=" + carType +
                ", vehicleBizType=" + vehicleBizType +
                ", orderList=" + orderList +
                ", vehicleGaodeConfig=" + vehicleGaodeConfig +
                ", groupCityId=" + groupCityId +
                ", carRouteType=" + carRouteType +
                ", carTypeName='" + carTypeName + '\'' +
                ", openCId=" + openCId +
                ", probationPeriod=" + probationPeriod +
                '}';
    }

}
