package com.didichuxing.tracklib.component.sensor;

/**
 * A sensor type the tracker listens to. Required sensors make up each batch; the others are
 * passed along with it.
 */
public class SensorEntity {

    private final int type;

    private final boolean required;

    public SensorEntity(int type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
