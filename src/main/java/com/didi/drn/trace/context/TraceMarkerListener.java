/*
 * Single-method callback that receives each TraceMarkerEvent passed to it.
 */
package com.didi.drn.trace.context;

import org.jetbrains.annotations.NotNull;

public interface TraceMarkerListener {
  void onTraceMarker(@NotNull TraceMarkerEvent event);
}
