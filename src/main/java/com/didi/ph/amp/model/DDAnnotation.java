/*
 * Describes one map marker by its coordinates, icon, anchor point, rotation, stacking order and
 * whether it can be clicked or dragged; all fields are public with Java defaults.
 */
package com.didi.ph.amp.model;

public class DDAnnotation{
    /**
     * 经度
     */
    public double lng;
    /**
     * 纬度
     */
    public double lat;
    /**当前显示图标旋转的角度，360度顺时针*/
    public int rotateAngle;
    /**
     * 锚点x,0-1
     */
    public float anchorX;
    /**
     * 锚点y,0-1
     */
    public float anchorY;
    /**
     * tag
     */
    public String tag;
    /**
     * 扩展字段
     */
    public String extJson;
    /**
     * 本地图片的资源名称或者base64字符串
     */
    public String icon;
    /**是否可点击*/
    public boolean clickable;
    /**
     * 是否可拖动
     */
    public boolean draggable;
    /**
     * 该点覆盖物的zindex
     */
    public float zIndex;
}
