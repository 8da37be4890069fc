/*
 * Declares tracing hooks, with sections opened and closed by name and trace id and named events
 * carrying attribute maps, plus lookups of string, int and boolean values where most forms take a
 * default.
 */
package com.facebook.drn.api;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ITrace {
  void startSection(@NotNull String sectionName, @NotNull String traceId);

  void recordEvent(@NotNull String name, @NotNull Map<String, ? extends Object> attributes);

  void endSection(@NotNull String sectionName, @NotNull String traceId);

  @NotNull
  String getString(@NotNull String key);

  public int getInt(@NotNull String k1, @NotNull String k2, int defaultValue);

  @NotNull
  public String getStringWithDefault(
      @NotNull String k1, @NotNull String k2, @NotNull String defaultValue);

  public boolean getBoolean(@NotNull String k, boolean defaultValue);
}
