/*
 * Connects Java tracing code to a native library loaded through SoLoader and to one registered
 * Listener. Markers and diagnostics, whether emitted from Java or delivered through the JNI entry
 * points, all end in dispatchMarkerToListener or dispatchDiagnosticToListener. Those two methods
 * count and drop events that have no listener or no name or code, and they swallow listener
 * failures. Surface-to-trace bindings are kept in surfaceTraceIds and mirrored into native code,
 * so surface-based emits look up the trace ID on the Java side. install, setDRNMarkerEnabled and
 * the surface methods call ensureLoaded before any native call, and install and uninstall
 * serialize on lock.
 */
package com.facebook.drn.trace;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class HermesHookBridge {
  public static final String TAG = "HermesHookBridge";

  /**
   * installed and installFlag are written only while holding lock, by install and uninstall. They
   * are volatile so isInstalled can read them without taking the lock.
   */
  public static volatile boolean installed = false;
  public static volatile boolean installFlag = false;
  /**
   * Becomes true only after loadLibrary returns normally. After a failure it stays false, so each
   * later ensureLoaded call tries the load again.
   */
  public static volatile boolean soLoaded = false;
  public static final Object lock = new Object();

  /**
   * Holds the Java-side copy of each surface binding, read by emitMarkerForSurfaceWithAttributes.
   * Keys are always positive because both the put and the remove paths reject ids of zero or
   * below.
   */
  public static final ConcurrentHashMap<Integer, String> surfaceTraceIds = new ConcurrentHashMap<>();
  /**
   * These counters only grow. The dispatch methods increment them, and only resetCounters sets
   * them back to zero.
   */
  public static final AtomicLong markersDroppedNoListener = new AtomicLong();
  public static final AtomicLong markersDroppedNoName = new AtomicLong();
  public static final AtomicLong diagnosticsDroppedNoListener = new AtomicLong();
  public static final AtomicLong diagnosticsDroppedNoCode = new AtomicLong();

  public interface Listener {
    void onMarker(
        @NonNull String traceId,
        @NonNull String markerName,
        @Nullable String value,
        @Nullable Map<String, Object> attributes);

    void onDiagnostic(@Nullable String traceId, @NonNull String diagnosticCode);
  }

  /**
   * The dispatch methods read this field once into a local. A concurrent setListener(null) after
   * their null check therefore cannot make the later call fail.
   */
  @Nullable public static volatile Listener listener = null;

  public static void setListener(@Nullable Listener l) {
    listener = l;
  }

  /**
   * The map entry is stored before the native load is attempted. Java-side surface markers still
   * work when loading or binding fails, and those failures are only reported as diagnostics, which
   * are themselves dropped if no listener is set.
   */
  public static void setSurfaceTraceId(int surfaceId, @Nullable String traceId) {
    if (surfaceId <= 0 || traceId == null || traceId.isEmpty()) {
      return;
    }
    surfaceTraceIds.put(surfaceId, traceId);
    if (!ensureLoaded()) {
      reportDiagnostic(traceId, "SURFACE_TRACE_NATIVE_LOAD_FAILED");
      return;
    }
    try {
      nativeBindSurfaceTraceId(surfaceId, traceId);
    } catch (Throwable t) {
      reportDiagnostic(traceId, "SURFACE_TRACE_NATIVE_BIND_FAILED");
    }
  }

  /**
   * The Java entry is removed even when the library cannot be loaded. In that case the native
   * clear is skipped with no diagnostic, and a failing native clear is reported with a null trace
   * ID.
   */
  public static void clearSurfaceTraceId(int surfaceId) {
    if (surfaceId > 0) {
      surfaceTraceIds.remove(surfaceId);
    }
    if (surfaceId <= 0 || !ensureLoaded()) {
      return;
    }
    try {
      nativeClearSurfaceTraceId(surfaceId);
    } catch (Throwable t) {
      reportDiagnostic(null, "SURFACE_TRACE_NATIVE_CLEAR_FAILED");
    }
  }

  /** Reports a runtime diagnostic to the configured listener. */
  public static void reportDiagnostic(@Nullable String traceId, @Nullable String diagnosticCode) {
    dispatchDiagnosticToListener(traceId, diagnosticCode);
  }

  /** Emits a marker to the configured listener. */
  public static void emitMarker(@Nullable String traceId, @Nullable String markerName) {
    dispatchMarkerToListener(traceId, markerName, null, null);
  }

  /** Emits a marker with value to the configured listener. */
  public static void emitMarkerWithValue(
      @Nullable String traceId, @Nullable String markerName, @Nullable String value) {
    dispatchMarkerToListener(traceId, markerName, value, null);
  }

  /** JNI entry point for native diagnostics. */
  @DoNotStrip
  public static void notifyDiagnosticFromNative(
      @Nullable String traceId, @Nullable String diagnosticCode) {
    dispatchDiagnosticToListener(traceId, diagnosticCode);
  }

  /** JNI entry point for native markers. */
  @DoNotStrip
  public static void notifyMarkerFromNative(
      @Nullable String traceId, @Nullable String markerName, @Nullable String value) {
    // The three-argument JNI entry never attaches attributes. The overload taking loadId below can
    // add one.
    dispatchMarkerToListener(traceId, markerName, value, null);
  }

  /** Emits a marker with details (value + attributes) to the configured listener. */
  public static void emitMarkerWithDetails(
      @Nullable String traceId,
      @Nullable String markerName,
      @Nullable String value,
      @Nullable Map<String, Object> attributes) {
    dispatchMarkerToListener(traceId, markerName, value, attributes);
  }

  /** Emits a marker with attributes to the configured listener. */
  public static void emitMarkerWithAttributes(
      @Nullable String traceId,
      @Nullable String markerName,
      @Nullable Map<String, Object> attributes) {
    dispatchMarkerToListener(traceId, markerName, null, attributes);
  }

  /** Emits a marker for the trace ID bound to a surface. */
  public static void emitMarkerForSurface(int surfaceId, @Nullable String markerName) {
    emitMarkerForSurfaceWithAttributes(surfaceId, markerName, null);
  }

  /** Emits a marker for the trace ID bound to a surface, with attributes. */
  public static void emitMarkerForSurfaceWithAttributes(
      int surfaceId, @Nullable String markerName, @Nullable Map<String, Object> attributes) {
    // Returns silently, without touching any dropped counter, for a non-positive id, an unbound
    // surface or a null or empty name. For example, surfaceId 0 gives traceId null and nothing is
    // sent.
    String traceId = surfaceId > 0 ? surfaceTraceIds.get(surfaceId) : null;
    if (traceId == null || traceId.isEmpty() || markerName == null || markerName.isEmpty()) {
      return;
    }
    emitMarkerWithAttributes(traceId, markerName, attributes);
  }

  public static long getDroppedMarkerCount() {
    return markersDroppedNoListener.get();
  }

  public static long getDroppedNullMarkerCount() {
    return markersDroppedNoName.get();
  }

  public static long getDroppedDiagnosticCount() {
    return diagnosticsDroppedNoListener.get();
  }

  public static long getDroppedNullDiagnosticCount() {
    return diagnosticsDroppedNoCode.get();
  }

  /**
   * The listener check comes before the name check, so a null name with no listener is counted in
   * markersDroppedNoListener only. An empty name is still delivered, a null traceId is passed on
   * as "" to meet the NonNull contract, and an empty value becomes null.
   */
  public static void dispatchMarkerToListener(
      @Nullable String traceId,
      @Nullable String markerName,
      @Nullable String value,
      @Nullable Map<String, Object> attributes) {
    Listener currentListener = listener;
    if (currentListener == null) {
      markersDroppedNoListener.incrementAndGet();
      logDebug("dispatchMarkerToListener dropped: listener is null, marker=" + markerName + " traceId=" + traceId);
      return;
    }
    if (markerName == null) {
      markersDroppedNoName.incrementAndGet();
      logDebug("dispatchMarkerToListener dropped: traceId=" + traceId + " markerName=" + markerName);
      return;
    }
    try {
      currentListener.onMarker(
          traceId == null ? "" : traceId,
          markerName,
          value == null || value.isEmpty() ? null : value,
          attributes);
    } catch (Throwable t) {
      logDebug("dispatchMarkerToListener listener failed" + t.getMessage());
    }
  }

  /**
   * The listener check precedes the code check. Unlike markers, the traceId is forwarded unchanged
   * and may be null.
   */
  public static void dispatchDiagnosticToListener(
      @Nullable String traceId, @Nullable String diagnosticCode) {
    Listener currentListener = listener;
    if (currentListener == null) {
      diagnosticsDroppedNoListener.incrementAndGet();
      logDebug("dispatchDiagnosticToListener dropped: listener is null, code=" + diagnosticCode + " traceId=" + traceId);
      return;
    }
    if (diagnosticCode == null) {
      diagnosticsDroppedNoCode.incrementAndGet();
      logDebug("dispatchDiagnosticToListener dropped: diagnosticCode is null, traceId=" + traceId);
      return;
    }
    try {
      currentListener.onDiagnostic(traceId, diagnosticCode);
    } catch (Throwable t) {
      logDebug("dispatchDiagnosticToListener listener failed" + t);
    }
  }

  /**
   * Returns true without a native call only if already installed with the same flag. A different
   * flag calls nativeInstall again, and state changes only when that call returns true. For
   * example, install(true) followed by a failing install(false) leaves installed true with
   * installFlag true.
   */
  public static boolean install(boolean isDRN) {
    if (!ensureLoaded()) {
      return false;
    }
    synchronized (lock) {
      if (installed && installFlag == isDRN) {
        return true;
      }
      try {
        boolean res = nativeInstall(isDRN);
        if (res) {
          installed = true;
          installFlag = isDRN;
        }
        return res;
      } catch (Throwable t) {
        return false;
      }
    }
  }

  public static boolean isInstalled() {
    return installed;
  }

  /**
   * Checks only that the library is loaded, not whether install has succeeded. Any throwable is
   * logged and turned into false.
   */
  public static boolean setDRNMarkerEnabled(boolean enabled) {
    if (!ensureLoaded()) {
      return false;
    }
    try {
      return nativeSetDRNMarkerEnabled(enabled);
    } catch (Throwable t) {
      logDebug("setDRNMarkerEnabled failed: " + t.getMessage());
      return false;
    }
  }

  /**
   * Any failure while logging is swallowed, so the dispatch and native paths that call this never
   * see an exception from it.
   */
  public static void logDebug(String msg) {
    try {
      DRNTrace.getInstance().log(TAG, msg);
    } catch (Throwable t) {
    }
  }

  public static boolean ensureLoaded() {
    if (soLoaded) {
      return true;
    }
    try {
      SoLoader.loadLibrary("hermesinstancejni");
      soLoaded = true;
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * Zeroes all four drop counters. The dispatch methods can keep incrementing them concurrently.
   */
  @VisibleForTesting
  public static void resetCounters() {
    markersDroppedNoListener.set(0);
    markersDroppedNoName.set(0);
    diagnosticsDroppedNoListener.set(0);
    diagnosticsDroppedNoCode.set(0);
  }

  /**
   * Does nothing when not installed. The finally block clears both flags even if nativeUninstall
   * throws, so the next install always calls native code.
   */
  public static void uninstall() {
    synchronized (lock) {
      if (!installed) {
        return;
      }
      try {
        nativeUninstall();
      } catch (Throwable t) {
      } finally {
        installed = false;
        installFlag = false;
      }
    }
  }

  private static native boolean nativeInstall(boolean isDRN);

  private static native void nativeUninstall();

  private static native void nativeBindSurfaceTraceId(int surfaceId, String traceId);

  private static native void nativeClearSurfaceTraceId(int surfaceId);

  private static native boolean nativeSetDRNMarkerEnabled(boolean enabled);

  /**
   * Only a positive loadId is added, as a boxed Long under "load_id". Zero or a negative id sends
   * null attributes, the same as the three-argument entry point.
   */
  @DoNotStrip
  public static void notifyMarkerFromNative(
      @Nullable String traceId, @Nullable String markerName, @Nullable String value, long loadId) {
    Map<String, Object> attrs = null;
    if (loadId > 0) {
      attrs = new HashMap<>(2);
      attrs.put("load_id", loadId);
    }
    dispatchMarkerToListener(traceId, markerName, value, attrs);
  }
}
