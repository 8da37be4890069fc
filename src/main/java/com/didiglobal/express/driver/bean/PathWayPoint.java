/*
 * Serializable route point with an index, coordinates, a place name and an address.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class PathWayPoint implements Serializable {
    public long pointIndex;
    public double lng;
    public double lat;
    public String posName;
    public String posAddress;
}
