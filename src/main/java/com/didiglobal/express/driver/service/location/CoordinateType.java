/*
 * Lists three coordinate systems as Wire protobuf enum constants, and getValue returns each one's
 * fixed wire number.
 */
package com.didiglobal.express.driver.service.location;

import com.squareup.wire.ProtoEnum;

public enum CoordinateType implements ProtoEnum {
    BD_09(1),
    GCJ_02(2),
    WGS_84(4);

    private final int value;

    private CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
