/*
 * Holds the remaining time and distance of a navigation, plus a professionalNavi value, as public
 * ints.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import java.io.Serializable;

public class DDNaviInfo implements Serializable {
    /**
     * 剩余时间
     */
    public int remainTime;
    /**
     * 剩余路程
     */
    public int remainDistance;

    public int professionalNavi;
}
