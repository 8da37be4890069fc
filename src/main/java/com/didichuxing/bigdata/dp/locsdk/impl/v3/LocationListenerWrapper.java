/*
 * Pairs a location listener with its update option, the last location delivered to it and when it
 * was delivered. Two wrappers are equal when their listeners are equal and their option intervals
 * have the same value. The same listener with a different interval is therefore a separate entry.
 * hashCode uses only the listener, so such entries still share a hash. Listener and option must be
 * non-null, since both methods dereference them.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

class LocationListenerWrapper {
    public DIDILocationListener listener;
    public DIDILocationUpdateOption option;
    public DIDILocation location;
    public long updateTime;

    public LocationListenerWrapper(@NonNull DIDILocationListener listener, @NonNull DIDILocationUpdateOption option) {
        this.listener = listener;
        this.option = option;
    }

    public DIDILocationListener getListener() {
        return listener;
    }

    public DIDILocation getLocation() {
        return location;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public DIDILocationUpdateOption getOption() {
        return option;
    }

    public void setLocation(DIDILocation location) {
        this.location = location;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOption(@NonNull DIDILocationUpdateOption option) {
        this.option = option;
    }

    public void setListener(@NonNull DIDILocationListener listener) {
        this.listener = listener;
    }

    @Override
    public int hashCode() {
        // Equal wrappers always have equal listeners, so hashing the listener alone stays
        // consistent with equals.
        return listener.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null || !(obj instanceof LocationListenerWrapper)) {
            return false;
        }
        // Both this wrapper's option and the other's must be non-null here.
        return this.listener.equals(((LocationListenerWrapper) obj).getListener())
                && this.option.getInterval().getValue() == ((LocationListenerWrapper) obj).getOption().getInterval().getValue();
    }
}
