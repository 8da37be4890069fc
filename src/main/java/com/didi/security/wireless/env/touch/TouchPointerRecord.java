/*
 * Snapshots one pointer of a MotionEvent into final fields, so the values stay readable after the
 * framework recycles or reuses the event. toJson turns them into a compact JSON object with short
 * keys.
 */
package com.didi.security.wireless.env.touch;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copy of one pointer of a MotionEvent, taken when the event is recorded.
 */
final class TouchPointerRecord {
    public final int id;
    public final int toolType;
    public final float x;
    public final float y;
    public final float pressure;
    public final float size;
    public final float touchMajor;
    public final float touchMinor;

    public TouchPointerRecord(int id, int toolType, float x, float y, float pressure, float size,
                              float touchMajor, float touchMinor) {
        this.id = id;
        this.toolType = toolType;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.size = size;
        this.touchMajor = touchMajor;
        this.touchMinor = touchMinor;
    }

    /**
     * index is the pointer's position within this event (0 to getPointerCount() - 1), not its id.
     * The id is read through it and stored, because the same pointer can sit at a different index
     * in later events of a gesture.
     */
    public static TouchPointerRecord fromEvent(MotionEvent event, int index) {
        return new TouchPointerRecord(
                event.getPointerId(index),
                event.getToolType(index),
                event.getX(index),
                event.getY(index),
                event.getPressure(index),
                event.getSize(index),
                event.getTouchMajor(index),
                event.getTouchMinor(index)
        );
    }

    /**
     * Numbers are written as strings, as in TouchEventRecord.
     */
    public JSONObject toJson() {
        // The short keys map as follows: tt is the tool type, p the pressure, s the size, and ma
        // and mi the touch major and minor axes.
        JSONObject json = new JSONObject();
        try {
            json.put("id", String.valueOf(id));
            json.put("tt", String.valueOf(toolType));
            json.put("x", String.valueOf(x));
            json.put("y", String.valueOf(y));
            json.put("p", String.valueOf(pressure));
            json.put("s", String.valueOf(size));
            json.put("ma", String.valueOf(touchMajor));
            json.put("mi", String.valueOf(touchMinor));
        } catch (JSONException ignored) {
            // Best-effort serialization.
        }
        // If a put throws, the object comes back holding only the keys written before it.
        return json;
    }
}
