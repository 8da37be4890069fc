/*
 * Reply with a driver's name, type, car type, city and route codes. openCId and probationPeriod
 * start at -1.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class DriverBasicInfoResponse implements Serializable{

    public String driverName;
    public int carType;
    public int driverType;
    public String carTypeName;
    public int cityId;
    public int vehicleBizType;
    public int carRouteType;
    /**
     * Starting at -1 lets a value that was never assigned stay distinct from a real 0 id or
     * period.
     */
    public long openCId = -1;
    public int probationPeriod = -1;
}
