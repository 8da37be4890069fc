/*
 * A coordinate paired with a numeric weight held in count.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDWeightLatLng implements Serializable {
    public double lat;
    public double lng;
    public double count;
}
