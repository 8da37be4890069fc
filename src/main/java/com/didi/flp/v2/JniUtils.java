/*
 * Declares the Java side of the native fusion engine as static methods. There are model setup and
 * teardown calls and start/stop. There are inputs for GPS, network, signal quality, VDR and
 * map-matching links. There are queries for the fused location, bluetooth fixes, tunnel state and
 * map links by tile. The library is loaded once, when the class is first initialised, and every
 * method goes straight to native code with no Java-side state.
 */
package com.didi.flp.v2;

import android.location.Location;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import java.util.ArrayList;
import java.util.Map;

/**
 * The v2 fusion engine (native libdidi_loc_flp_v2). Every call declares Throwable: without the
 * library each throws UnsatisfiedLinkError, which the provider catches and logs.
 */
public class JniUtils {

    static {
        // The load sits in a try so that a missing or broken library cannot fail class
        // initialisation; the class still loads and only the native calls fail.
        try {
            System.loadLibrary("didi_loc_flp_v2");
        } catch (Throwable e) {
            // The failure is logged and swallowed, so nothing here reports later whether the
            // library is present.
            StringUtils.info("[FLP] --> load didi_loc_flp_v2 failed: " + e);
        }
    }

    public static native boolean initModel(String path) throws Throwable;

    public static native boolean initObsModel(String path) throws Throwable;

    public static native void freeModel() throws Throwable;

    public static native void startFlp() throws Throwable;

    public static native void stopFlp() throws Throwable;

    public static native void lostGps() throws Throwable;

    public static native void forceNotFusionOnBadGps() throws Throwable;

    /**
     * The location and a separate nanosecond time are passed together, so the engine gets a time
     * value beside the one held in the Location.
     */
    public static native void updateGps(Location location, long elapsedNanos) throws Throwable;

    public static native boolean isJump4Gps(Location location, long elapsedNanos) throws Throwable;

    public static native void updateNetLocation(NetLocation location) throws Throwable;

    public static native void updateQuality(long timestamp, int quality) throws Throwable;

    public static native void updateVDRLocation(DidiVDRLocation location) throws Throwable;

    public static native InternalLocation getFuseLocation() throws Throwable;

    /**
     * Takes the whole list of bluetooth fixes and returns the engine's yes/no on using them.
     */
    public static native boolean useBtLoc(ArrayList<Location> btLocations) throws Throwable;

    /**
     * Passes the previous fused fix with the bluetooth list, so the engine can relate the
     * bluetooth fixes to it.
     */
    public static native Location getRelativeBtLocation(ArrayList<Location> btLocations, FLPLocation lastLocation) throws Throwable;

    public static native void updateMM(VDRLinkInfo linkInfo) throws Throwable;

    public static native TunnelInfo getTunnelInfo() throws Throwable;

    public static native boolean inContinuousTunnel() throws Throwable;

    public static native boolean inTunnelByFlpEstimate() throws Throwable;

    public static native Pos2TunnelDistResult mapPos2TunnelDist(Location location) throws Throwable;

    public static native void updateTunnelStatusAndSource(int flag, int isUsingTunFlag) throws Throwable;

    public static native void setTunnelGeoPoints(GeoPoint[] tunnels) throws Throwable;

    public static native void setInertialConfig(boolean inTunnel, Map<String, String> properties) throws Throwable;

    /**
     * Takes tile x, y, z and a level, and returns an array of brief link records.
     */
    public static native LinkBrief[] queryLinkByRec(int tileX, int tileY, int tileZ, int tileLevel) throws Throwable;
}
