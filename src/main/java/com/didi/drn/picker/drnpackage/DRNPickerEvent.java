/*
 * React Native UI event that reports a picker selection change: it carries the selected index and
 * value for one view on one surface, and getEventData serializes them as an {index, value} map
 * sent under the name onValueChanged.
 */
package com.didi.drn.picker.drnpackage;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

@Keep
class DRNPickerEvent extends Event<DRNPickerEvent> {

    public static final String EVENT_NAME = "onValueChanged";

    private final int index;
    private final String value;

    public DRNPickerEvent(int index, String value, int surfaceId, int viewId) {
        super(surfaceId, viewId);
        this.index = index;
        this.value = value;
    }

    @Nullable
    @Override
    public WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putInt("index", index);
        map.putString("value", value);
        return map;
    }

    @NonNull
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

}
