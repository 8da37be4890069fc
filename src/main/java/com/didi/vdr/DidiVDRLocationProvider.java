/*
 * Feeds location inputs into a native dead-reckoning engine and reads its estimate back. The
 * library is loaded once when the class loads, and nativeLoaded then gates every native call. Each
 * input goes through call(), which logs and drops the work when the library is missing, and logs
 * any throwable instead of letting it reach the caller. The started flag gates start, stop, fix
 * updates and reads, while link, geo point and extras updates pass whenever the library is loaded.
 * Set mode and source type before start, because start reads them only once.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import java.util.Map;

/**
 * The old (non-ESKF) dead-reckoning provider. Fixes, the fused output and road-link matches go
 * into the native engine (libdidivdr); getVDRLocation reads back its estimate. Without the native
 * library every call is logged and skipped, and getVDRLocation returns null.
 */
public class DidiVDRLocationProvider {

    /**
     * Double-checked singleton; volatile makes a fully built instance visible to other threads.
     */
    public static volatile DidiVDRLocationProvider instance;
    public static boolean nativeLoaded;

    static {
        // Catching Throwable also catches UnsatisfiedLinkError, so a missing library leaves the
        // provider usable but inert.
        try {
            System.loadLibrary("didivdr");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
        }
    }

    public final Context context;
    public final Handler handler;
    public final boolean useSensors;
    /**
     * The flag is set before the native start or stop runs, so it changes even when that native
     * call fails.
     */
    public volatile boolean started;
    public volatile int mode;
    public volatile int sourceType;
    public volatile String traceId = "";

    public DidiVDRLocationProvider(Context context, Handler handler, boolean useSensors) {
        this.context = context;
        this.handler = handler;
        this.useSensors = useSensors;
    }

    /**
     * Only the first call's context, handler and sensor flag are used; once an instance exists,
     * later arguments are ignored.
     */
    public static DidiVDRLocationProvider getInstance(Context context, Handler handler, boolean useSensors) {
        if (instance == null) {
            synchronized (DidiVDRLocationProvider.class) {
                if (instance == null) {
                    instance = new DidiVDRLocationProvider(context, handler, useSensors);
                }
            }
        }
        return instance;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        LogHelper.getInstance().setLogInterface(logInterface);
    }

    public void start() {
        // Repeated start calls return here until stop is called.
        if (started) {
            return;
        }
        started = true;
        call("start", new Runnable() {
            @Override
            public void run() {
                // Reads mode and sourceType at this moment; changing them after start does not
                // reach the engine until the next start.
                nativeStart(mode, sourceType);
            }
        });
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        call("stop", new Runnable() {
            @Override
            public void run() {
                nativeStop();
            }
        });
    }

    public void onLocationChanged(final Location location) {
        // Fixes that arrive before start or after stop are dropped, as are null ones.
        if (!started || location == null) {
            return;
        }
        call("gps", new Runnable() {
            @Override
            public void run() {
                nativeUpdateGps(location);
            }
        });
    }

    public void onFlpPosition(final FLPPosition position) {
        if (!started || position == null) {
            return;
        }
        call("flp", new Runnable() {
            @Override
            public void run() {
                nativeUpdateFlp(position);
            }
        });
    }

    public DidiVDRLocation getVDRLocation() {
        // Returns null when stopped, when the library is missing, or when the native read throws.
        if (!started || !nativeLoaded) {
            return null;
        }
        try {
            return nativeGetLocation();
        } catch (Throwable e) {
            LogHelper.getInstance().log("vdr getVDRLocation: " + e);
            return null;
        }
    }

    public void setLinkInfo(final VDRLinkInfo info) {
        // Unlike fix updates, this is not gated by started, so link data reaches the engine even
        // while it is stopped; setGeoPoints and updateExtras behave the same way.
        call("link", new Runnable() {
            @Override
            public void run() {
                nativeUpdateLink(info);
            }
        });
    }

    public void setGeoPoints(final GeoPoint[] points) {
        call("geo", new Runnable() {
            @Override
            public void run() {
                nativeSetGeoPoints(points);
            }
        });
    }

    public void updateExtras(final boolean flag, final Map<String, String> extras) {
        call("extras", new Runnable() {
            @Override
            public void run() {
                nativeUpdateExtras(flag, extras);
            }
        });
    }

    public void setTraceId(String traceId) {
        // Null becomes an empty string, so the field is never null.
        this.traceId = traceId == null ? "" : traceId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The label names the operation in the log line, for example "vdr gps skipped: native engine
     * not loaded".
     */
    public final void call(String what, Runnable nativeCall) {
        if (!nativeLoaded) {
            LogHelper.getInstance().log("vdr " + what + " skipped: native engine not loaded");
            return;
        }
        try {
            nativeCall.run();
        } catch (Throwable e) {
            LogHelper.getInstance().log("vdr " + what + ": " + e);
        }
    }

    /**
     * These are implemented in the native library; a call without the library throws
     * UnsatisfiedLinkError, which call() avoids by checking nativeLoaded first.
     */
    public native void nativeStart(int mode, int sourceType);

    public native void nativeStop();

    public native void nativeUpdateGps(Location location);

    public native void nativeUpdateFlp(FLPPosition position);

    public native DidiVDRLocation nativeGetLocation();

    public native void nativeUpdateLink(VDRLinkInfo info);

    public native void nativeSetGeoPoints(GeoPoint[] points);

    public native void nativeUpdateExtras(boolean flag, Map<String, String> extras);
}
