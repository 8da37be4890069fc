/*
 * Serializable map camera state: target point, zoom, tilt, bearing and an isAbroad flag.
 */
package com.didi.ph.amp.model;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;

import java.io.Serializable;

public class DDCameraPosition implements Serializable{
    public boolean isAbroad;
    public DDLatLng target;
    public float zoom;
    public float tilt;
    public float bearing;
}
