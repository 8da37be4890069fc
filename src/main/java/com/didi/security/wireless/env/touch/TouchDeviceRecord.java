/*
 * Immutable description of the input device behind a touch event, read from InputDevice and cached
 * by device id in MotionEventCacheCollector. EMPTY has every field null and stands for events that
 * carry no device; it serializes to an empty JSON object.
 */
package com.didi.security.wireless.env.touch;

import android.os.Build;
import android.view.InputDevice;

import org.json.JSONException;
import org.json.JSONObject;

final class TouchDeviceRecord {
    public static final TouchDeviceRecord EMPTY = new TouchDeviceRecord(null, null, null, null, null);

    public final Integer id;
    public final String name;
    public final Integer sources;
    public final String descriptor;
    public final Boolean external;

    public TouchDeviceRecord(Integer id,
                             String name,
                             Integer sources,
                             String descriptor,
                             Boolean external) {
        this.id = id;
        this.name = name;
        this.sources = sources;
        this.descriptor = descriptor;
        this.external = external;
    }

    public static TouchDeviceRecord fromInputDevice(InputDevice device) {
        // isExternal exists only from API 29 (Q), so on older systems external stays null and the
        // isExt key is left out of the JSON.
        Boolean external = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            external = device.isExternal();
        }
        return new TouchDeviceRecord(
                device.getId(),
                device.getName(),
                device.getSources(),
                device.getDescriptor(),
                external
        );
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        if (id == null) {
            return jsonObject;
        }
        try {
            // Numbers are written as strings, so id 7 becomes "7". If a JSONException is thrown,
            // the keys already put stay in the returned object.
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("name", name);
            jsonObject.put("resource", String.valueOf(sources));
            jsonObject.put("desc", descriptor);
            if (external != null) {
                jsonObject.put("isExt", String.valueOf(external));
            }
        } catch (JSONException ignored) {
            // Best-effort serialization.
        }
        return jsonObject;
    }
}
