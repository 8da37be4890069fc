/*
 * Identifies each downloadable resource kind by a fixed integer, which is what the model manager
 * and ModelUtil receive.
 */
package com.didi.safety.onesdk.modelresource;

public enum  ODRResourceType {

    /**
     * 人脸类型
     */
    TYPE_FACE(0),

    /**
     * OCR类型
     */
    TYPE_OCR(1),

    /**
     * 旧汽车框识别类型
     */
    TYPE_LEGACY_CAR_FACE(2),

    /**
     * 提示资源类型
     */
    TYPE_TIP_RESOURCE(3),

    /**
     * 新汽车框识别类型
     */
    TYPE_CAR_FACE(4),

    /**
     * Face++ V5 资源类型
     */
    TYPE_FACE_PLUS_V5(5);

    /**
     * Code handed out by getType, for example 5 for Face++ V5.
     */
    private final int type;

    ODRResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
