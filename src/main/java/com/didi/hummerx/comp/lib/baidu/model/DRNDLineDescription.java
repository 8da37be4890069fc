/*
 * Route line style like DDLineDescription, except that appendLine is an int starting at 0 instead
 * of a boolean.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DRNDLineDescription implements Serializable {
    public String icon;

    public int width;

    public String color;

    // RN 传递进来的routePolyline是否包含途径点过来的，默认不包括
    public int appendLine = 0;
}
