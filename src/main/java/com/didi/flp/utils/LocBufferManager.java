/*
 * Keeps a short buffer of recent network locations and checks each new fix against it. addLocation
 * returns true when the fix is null or every buffered fix lies beyond maxDistance from it.
 * Otherwise it stores the fix, restarting the buffer when it is older than maxAge or only some
 * entries disagree.
 */
package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;

import java.util.Iterator;
import java.util.LinkedList;

public class LocBufferManager
{
    public LinkedList<NetLocation> locations = new LinkedList<NetLocation>();
    public long lastUpdateTime = 0;

    public final long maxAge = 60000;
    public final long maxDistance = 10000;
    public final long maxSize = 10;

    public LocBufferManager()
    {
        locations.clear();
        lastUpdateTime = 0;
    }

    public void clear()
    {
        locations.clear();
        lastUpdateTime = 0;
    }

    public boolean addLocation(NetLocation location)
    {
        if (location == null)
        {
            return true;
        }

        if (locations.size() <= 0)
        {
            locations.add(location);
            lastUpdateTime = System.currentTimeMillis();
            return false;
        }

        long now = System.currentTimeMillis();
        if ((now - lastUpdateTime) > maxAge)
        {
            locations.clear();
            locations.add(location);
            lastUpdateTime = now;
            return false;
        }

        // Counts how many buffered fixes lie farther than maxDistance from the new one.
        int totalDistance = 0;
        Iterator<NetLocation> it = locations.iterator();
        while (it.hasNext())
        {
            NetLocation buffered = it.next();
            double distance = CoordinateUtils.getDistance(buffered.getLon(), buffered.getLat(), location.getLon(), location.getLat());
            if (distance > maxDistance)
            {
                totalDistance++;
            }
        }

        if (totalDistance <= 0)
        {
            locations.add(location);
            // Drops the oldest entries so at most maxSize remain.
            while (locations.size() > maxSize)
            {
                locations.removeFirst();
            }
            lastUpdateTime = now;
            return false;
        }
        else if (totalDistance == locations.size())
        {
            return true;
        }
        else
        {
            // Example: three buffered fixes with one beyond maxDistance give a count of 1, so the
            // buffer restarts with just the new fix.
            locations.clear();
            locations.add(location);
            lastUpdateTime = now;
            return false;
        }
    }
}
