/*
 * Copies the values of one MotionEvent into an immutable record at capture time, together with one
 * TouchPointerRecord per pointer and the shared device record. It turns the record into JSON with
 * short keys, and every numeric value is written as a string.
 */
package com.didi.security.wireless.env.touch;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TouchEventRecord {
    public final String pageName;
    public final int action;
    public final int pointerId;
    /**
     * Wall-clock milliseconds taken when create ran, not the event's own time.
     */
    public final long timestamp;
    public final int source;
    public final int pointerCount;
    public final TouchPointerRecord[] pointers;
    public final TouchDeviceRecord device;

    public TouchEventRecord(String pageName,
                            int action,
                            int pointerId,
                            long timestamp,
                            int source,
                            int pointerCount,
                            TouchPointerRecord[] pointers,
                            TouchDeviceRecord device) {
        this.pageName = pageName;
        this.action = action;
        this.pointerId = pointerId;
        this.timestamp = timestamp;
        this.source = source;
        this.pointerCount = pointerCount;
        this.pointers = pointers;
        this.device = device;
    }

    public static TouchEventRecord create(MotionEvent event,
                                          String pageName,
                                          TouchDeviceRecord device) {
        int count = event.getPointerCount();
        TouchPointerRecord[] snapshots = new TouchPointerRecord[count];
        for (int i = 0; i < count; i++) {
            snapshots[i] = TouchPointerRecord.fromEvent(event, i);
        }

        // getActionIndex names the pointer that changed in a POINTER_DOWN or POINTER_UP. For
        // example, a second finger landing gives index 1, and that pointer's stable id is stored.
        // An index outside 0..count-1 gives -1.
        int actionIndex = event.getActionIndex();
        int focusPointerId = actionIndex >= 0 && actionIndex < count
                ? event.getPointerId(actionIndex)
                : -1;

        // getActionMasked drops the pointer-index bits, so a POINTER_DOWN has the same action
        // value whichever finger caused it.
        return new TouchEventRecord(
                pageName,
                event.getActionMasked(),
                focusPointerId,
                System.currentTimeMillis(),
                event.getSource(),
                count,
                snapshots,
                device
        );
    }

    public final JSONArray pointersToJson() {
        JSONArray pointerArray = new JSONArray();
        // Pointers appear in index order, as create filled the array.
        for (TouchPointerRecord pointer : pointers) {
            pointerArray.put(pointer.toJson());
        }
        return pointerArray;
    }

    public JSONObject toJson() {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("pg", pageName);
            eventJson.put("ps", String.valueOf(action));
            eventJson.put("psFi", String.valueOf(pointerId));
            eventJson.put("ts", String.valueOf(timestamp));
            eventJson.put("sc", String.valueOf(source));
            eventJson.put("pc", String.valueOf(pointerCount));
            eventJson.put("ops", pointersToJson());
            // On the collector path device is never null, because getDeviceRecord falls back to
            // EMPTY, which serializes to an empty object.
            eventJson.put("di", device.toJson());
        } catch (JSONException ignored) {
            // Best-effort serialization.
        }
        return eventJson;
    }
}
