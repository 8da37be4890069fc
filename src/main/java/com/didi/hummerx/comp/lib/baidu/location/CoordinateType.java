/*
 * Lists the three coordinate systems a position can be expressed in, each carrying the integer
 * code that getValue hands to Wire's ProtoEnum.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import com.squareup.wire.ProtoEnum;

public enum CoordinateType implements ProtoEnum {
    BD_09(1),//百度坐标系
    GCJ_02(2),//国测局坐标系
    WGS_84(4);//原始GPS坐标系

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
