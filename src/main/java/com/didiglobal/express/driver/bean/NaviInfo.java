package com.didiglobal.express.driver.bean;

import java.io.Serializable;

/**
 * Holds a distance and a time as doubles.
 */
public class NaviInfo implements Serializable {
    public double distance;
    public double time;

    /**
     * The arguments are distance first and then time, even though time is assigned first.
     */
    public NaviInfo(double distance,double time){
        this.time = time;
        this.distance = distance;
    }
}
