/*
 * Describes one map annotation: position and anchor, text, icon and bubble, circle radius and
 * colors, drag, click, rotation and stacking settings, plus an optional TaskFenceInfo. @Keep stops
 * code shrinking from removing or renaming these public fields.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaiduAnnotation implements Serializable {
    public String tag;
    public String text;
    public String color;
    public String icon;
    public float anchorX;
    public float anchorY;
    public double lat;
    public double lng;
    public int tagType;
    public int bubbleType;
    public String bubbleTitle;
    public float markerScale;
    public String extJson;
    public int radius;
    public String fillColor;
    public String strokeColor;
    public int lineWidth;
    public int yOffset;
    public boolean draggable;
    public int zIndex;
    public int rotateAngle;
    // marker窗口偏移
    public int infoWindowOffsetY;

    public boolean clickable;

    /**
     * Stays null unless set.
     */
    public TaskFenceInfo taskFenceInfo;
}
