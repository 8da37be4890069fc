/*
 * Keeps a bounded history of locations in a linked list, newest last, with every method holding
 * the instance lock.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The last MAX locations delivered, newest last.
 */
public class LocationStorage {
    public static final int MAX = 100;
    public static final LocationStorage INSTANCE = new LocationStorage();

    public final LinkedList<DIDILocation> locations = new LinkedList<>();

    public static LocationStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void add(DIDILocation location) {
        if (location == null) {
            return;
        }
        locations.add(location);
        // Trims from the front: adding the 101st location drops the oldest, keeping 100.
        while (locations.size() > MAX) {
            locations.removeFirst();
        }
    }

    /**
     * The newest count locations, oldest first.
     */
    public synchronized List<DIDILocation> getLocations(int count) {
        // Clamped. For example, count 5 with 3 stored returns all 3, and a negative count returns
        // an empty list.
        int n = Math.max(0, Math.min(count, locations.size()));
        // Copied into a new list, so callers do not hold a view of the guarded list.
        return new ArrayList<>(locations.subList(locations.size() - n, locations.size()));
    }

    public synchronized DIDILocation getLastLocation() {
        return locations.isEmpty() ? null : locations.getLast();
    }

    /**
     * The newest location at least secondsAgo old.
     */
    public synchronized DIDILocation getLocationBefore(int secondsAgo) {
        // For example, secondsAgo 30 sets the limit 30,000 ms before now; each location's local
        // time is compared with System.currentTimeMillis.
        long limit = System.currentTimeMillis() - secondsAgo * 1000L;
        // Scans newest to oldest, so the first match is the newest old-enough location; null when
        // none qualifies.
        for (int i = locations.size() - 1; i >= 0; i--) {
            if (locations.get(i).getLocalTime() <= limit) {
                return locations.get(i);
            }
        }
        return null;
    }

    public synchronized int size() {
        return locations.size();
    }

    public synchronized void clear() {
        locations.clear();
    }
}
