/*
 * Serializable record of one position fix, from coordinates and altitude to accuracy, bearing,
 * speed, map type and time, set directly through public fields.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import java.io.Serializable;

public final class Location implements Serializable {
    public int locType;
    public float accuracy;
    public double latitude;
    public double longtitude;
    public double altitude;
    public float bearing;
    public float speed;
    public String mapType;
    public long locationTime;
}
