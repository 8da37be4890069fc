/*
 * Holds a level string with a list of weighted points, and is kept from code shrinking.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import com.didi.hummerx.comp.lib.baidu.model.DDWeightLatLng;

import java.util.List;

@Keep
public class HeatMapData {

    public String level;

    public List<DDWeightLatLng> polygon;

}
