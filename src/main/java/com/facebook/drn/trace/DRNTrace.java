package com.facebook.drn.trace;

import androidx.annotation.Nullable;

import com.facebook.drn.api.ITrace;

/**
 * The process-wide trace sink of the engine glue: DRNEngine installs the trace at start, and the
 * native bridges log through it. Before that, logs are dropped.
 */
public final class DRNTrace {
  private static final DRNTrace INSTANCE = new DRNTrace();
  @Nullable private static volatile ITrace trace;

  private DRNTrace() {}

  public static void setTrace(@Nullable ITrace value) {
    trace = value;
  }

  public static DRNTrace getInstance() {
    return INSTANCE;
  }

  public void log(String tag, String msg) {
    ITrace current = trace;
    if (current != null) {
      current.startSection(tag, msg);
    }
  }
}
