package com.didichuxing.bigdata.dp.locsdk;

/**
 * The last location of the GPS/FLP unifier, with the provider that made it.
 */
public class GPSFLPLocationWrapper {
    public final DIDILocation location;
    public final boolean fromFlp;

    public GPSFLPLocationWrapper(DIDILocation location, boolean fromFlp) {
        this.location = location;
        this.fromFlp = fromFlp;
    }

    public DIDILocation getLocation() {
        return location;
    }

    public boolean isFromFlp() {
        return fromFlp;
    }
}
