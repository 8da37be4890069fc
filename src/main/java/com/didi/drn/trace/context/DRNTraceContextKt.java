/*
 * Holds string constants for tracing: marker names for page and container lifecycle events
 * (loading view, page enter and exit, reload, pause, resume, error view, exceptions), names for
 * forced-upgrade, back-press and app foreground or background events, and diagnostic codes for
 * trace-context problems. Every value is a fixed string; the class has no state or methods.
 */
package com.didi.drn.trace.context;

import org.jetbrains.annotations.NotNull;

public final class DRNTraceContextKt {

  @NotNull
  public static final String MARKER_DRN_ADD_LOADING_VIEW = "DRN_ADD_LOADING_VIEW";

  @NotNull
  public static final String MARKER_DRN_REMOVE_LOADING_VIEW = "DRN_REMOVE_LOADING_VIEW";

  @NotNull
  public static final String MARKER_DRN_PAGE_ENTER = "DRN_PAGE_ENTER";

  @NotNull
  public static final String MARKER_DRN_SHOW_ERROR_VIEW = "DRN_SHOW_ERROR_VIEW";

  @NotNull
  public static final String MARKER_DRN_CONTAINER_PAUSE = "DRN_CONTAINER_PAUSE";

  @NotNull
  public static final String MARKER_DRN_CONTAINER_RESUME = "DRN_CONTAINER_RESUME";

  @NotNull
  public static final String MARKER_DRN_PAGE_EXIT = "DRN_PAGE_EXIT";

  @NotNull
  public static final String MARKER_DRN_PAGE_RELOAD = "DRN_PAGE_RELOAD";

  @NotNull
  public static final String MARKER_DRN_EXCEPTION = "DRN_EXCEPTION";

  /**
   * Unlike the constants above, these field names have no MARKER_ prefix, though their values
   * still start with DRN_.
   */
  @NotNull
  public static final String DRN_ENFORCE_UPGRADE = "DRN_ENFORCE_UPGRADE";

  @NotNull
  public static final String DRN_ENFORCE_UPGRADE_SHOW = "DRN_ENFORCE_UPGRADE_SHOW";

  @NotNull
  public static final String DRN_PAGE_BACK_PRESSED = "DRN_PAGE_BACK_PRESSED";

  @NotNull
  public static final String DRN_APP_BACKGROUND = "DRN_APP_BACKGROUND";

  @NotNull
  public static final String DRN_APP_FOREGROUND = "DRN_APP_FOREGROUND";

  /**
   * Diagnostic values drop the DRN_ prefix; each value is its field name without the leading
   * DIAGNOSTIC_.
   */
  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_TRACE_ID_MISMATCH = "TRACE_CONTEXT_TRACE_ID_MISMATCH";

  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_LISTENER_RELEASED = "TRACE_CONTEXT_LISTENER_RELEASED";

  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_LISTENER_ERROR = "TRACE_CONTEXT_LISTENER_ERROR";

  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_PAGE_INSTANCE_DUPLICATED = "TRACE_CONTEXT_PAGE_INSTANCE_DUPLICATED";

  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_FCP_INCOMPLETE = "TRACE_CONTEXT_FCP_INCOMPLETE";

  @NotNull
  public static final String DIAGNOSTIC_TRACE_CONTEXT_CREATE_INVALID = "TRACE_CONTEXT_CREATE_INVALID";
}
