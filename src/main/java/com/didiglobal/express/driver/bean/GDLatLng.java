/*
 * Holds a latitude and longitude pair.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class GDLatLng implements Serializable {
    public double lat;
    public double lng;

    public GDLatLng(double lat,double lng){
        this.lat = lat;
        this.lng = lng;
    }
    /**
     * The no-argument constructor leaves lat and lng at 0.0.
     */
    public GDLatLng(){

    }
}
