/*
 * A rectangular area given by its southwest and northeast corner points.
 */
package com.didi.ph.amp.model;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;

public class DDLatLngBounds {
    public DDLatLng southwest;
    public DDLatLng northeast;
}
