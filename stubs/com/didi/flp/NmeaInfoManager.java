// Stand-in for the fused-location SDK: its NMEA reader.
package com.didi.flp;

import android.content.Context;
import android.location.Location;

/**
 * Keeps the last GGA sentence of the NMEA stream and its HDOP.
 */
public class NmeaInfoManager {

    public static class NmeaMessage {
        public final long timestamp;
        public final String sentence;

        public NmeaMessage(long timestamp, String sentence) {
            this.timestamp = timestamp;
            this.sentence = sentence;
        }

        @Override
        public String toString() {
            return "nmea[" + timestamp + "]" + sentence;
        }
    }

    public final Context context;
    public volatile float hdop = -1f;
    public volatile NmeaMessage lastMessage;
    public volatile Location lastLocation;

    public NmeaInfoManager(Context context) {
        this.context = context;
    }

    public void onNmeaReceived(String nmea, long timestamp) {
        if (nmea == null || !nmea.startsWith("$") || nmea.length() < 6 || !nmea.startsWith("GGA", 3)) {
            return;
        }
        lastMessage = new NmeaMessage(timestamp, nmea.trim());
        // $xxGGA,time,lat,N,lon,E,quality,satellites,hdop,...
        String[] parts = nmea.split(",");
        if (parts.length > 8) {
            try {
                hdop = Float.parseFloat(parts[8]);
            } catch (NumberFormatException e) {
                hdop = -1f;
            }
        }
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    public float getHdop() {
        return hdop;
    }

    public NmeaMessage getLastMessage() {
        return lastMessage;
    }

    public void release() {
        hdop = -1f;
        lastMessage = null;
        lastLocation = null;
    }
}
