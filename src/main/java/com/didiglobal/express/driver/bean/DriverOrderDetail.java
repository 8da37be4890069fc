/*
 * Holds one order's places, coordinates, passenger, status and tags.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class DriverOrderDetail implements Serializable{

    public String startPosName;
    public String startPosAddress;
    public String endPosName;
    public String endPosAddress;
    public String orderDesc;
    public int bizType;
    /**
     * Coordinates also appear as the startLat, startLng, endLat and endLng doubles below, separate
     * from this object.
     */
    public GDLatLng gpsPoints;
    public PathWayPoint pathWayPoints;
    public String orderId;
    public long passengerId;
    public int status;
    public String passengerPhoneNuml;
    public DriverViewTag driverViewTags;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
    public int payStatus;
}
