// Stand-in for the VDR engine SDK: its dead-reckoning fix.
package com.didi.vdr.entity;

/**
 * A dead-reckoning fix. pos: lon, lat (degrees) and altitude; posa: horizontal and vertical
 * accuracy; a/ac/as: bearing, pitch, roll with their confidences and sources; poss: position
 * sources; s/sc/ss: speed, its confidence and source; ts: fix time (ms); src: 1, 2 or 5 for a
 * usable VDR fix.
 */
public class DidiVDRLocation {
    public double[] pos = new double[3];
    public float[] posa = new float[2];
    public float[] a = new float[3];
    public float[] ac = new float[3];
    public int[] as = new int[3];
    public int[] poss = new int[2];
    public float s;
    public float sc;
    public int ss;
    public long tg;
    public long ts;
    public long ts_elapsed_realtime;
    public long localTime;
    public int src;
    public int eskfSrc;
    public float vdr_bearing;
    public float vdr_bearing_confidence;
    public int staticStatus;
    public float vdr_angle_diff;
    public int vdr_recall_state;
    public float confidence4Use;
    public float ekfGpsAccuracy;
    public int vdrErrorCode;
    public int fusionStatus;
    public float relativeAltitude;
    public int slopeStatus;
    public float slopeStatusConfidence;
    public DidiVDRLocation extraVdrPos;

    public boolean isPosValid() {
        return pos[0] != 0 && pos[1] != 0 && !Double.isNaN(pos[0]) && !Double.isNaN(pos[1]);
    }

    /**
     * A fix the engine produced itself (not an error state).
     */
    public boolean isEffective() {
        return ts > 0 && vdrErrorCode == 0;
    }

    @Override
    public String toString() {
        return "DidiVDRLocation{" + pos[0] + "," + pos[1] + ",acc=" + posa[0] + ",ts=" + ts + ",src=" + src + ",err=" + vdrErrorCode + "}";
    }
}
