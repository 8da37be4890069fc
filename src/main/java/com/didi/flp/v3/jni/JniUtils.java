/*
 * Declares the Java entry points of the native location fusion library that the static block
 * loads; every method is native and is reached through the single INSTANCE. Callers push GPS
 * fixes, accelerometer and gyroscope samples, map-match links, route ids, tunnel points and flags,
 * and order state, and start or stop VDR. All but setOrderId and setNaviStop declare Throwable, so
 * callers must catch it.
 */
package com.didi.flp.v3.jni;

import android.location.Location;

import androidx.annotation.Keep;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 与 native 层的 JNI 直接交互
 */
@Keep
public final class JniUtils {

    /**
     * The private constructor makes this the only instance, and the native methods are instance
     * methods, so every call goes through it.
     */
    public static final JniUtils INSTANCE = new JniUtils();

    private JniUtils() {
    }

    @Keep
    public final native void initWrapper(int type, boolean needNativeLoc) throws Throwable;

    @Keep
    public final native void updateGps(@NotNull Location locData, boolean isReady) throws Throwable;

    @Keep
    public final native void updateAcceleration(@NotNull float[] values, long timestamp, long time) throws Throwable ;

    @Keep
    public final native void updateGyroscope(@NotNull float[] values, long timestamp, long time) throws Throwable;

    @Keep
    public final native void startVDR() throws Throwable;

    @Keep
    public final native void stopVDR() throws Throwable;

    @Keep
    public final native void updateMM(@NotNull VDRLinkInfo matchLink) throws Throwable;

    @Keep
    public final native void lostESKF() throws Throwable;

    @Keep
    public final native void setTunnelGeoPoints(@NotNull GeoPoint[] geoPoints) throws Throwable;

    @Keep
    public final native void updateRouteIds(@Nullable long[] routeIds, long matchIndex) throws Throwable;

    @Keep
    public final native void updateTunnelFlag(int virtualTunnelFlag) throws Throwable;

    @Keep
    public final native void updateRgBytes(@Nullable byte[] rgBytes, int rgLength) throws Throwable;

    @Keep
    public final native void setOrderId(int loc_sdk_type, @NotNull String oid);

    @Keep
    public final native void setNaviStop(int loc_sdk_type);

    static {
        // Runs when the class is first initialized; if loading fails, initialization fails and
        // neither INSTANCE nor any method can be used.
        System.loadLibrary("didi_loc_flp_v3");
    }
}
