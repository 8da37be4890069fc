/*
 * Immutable value holding a success flag, with equality, hashing and text form all based on that
 * flag alone.
 */
package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Result {

  public final boolean success; // whether success

  public Result(boolean success) {
    this.success = success;
  }

  /**
   * Follows a default-argument pattern: when bit 0 of mask is set, the given success is ignored
   * and the original's flag is kept. For example, mask 1 copies result.success, while mask 0 uses
   * the argument; the last parameter is not read.
   */
  public static Result copyDefault(Result result, boolean success, int mask, Object unused) {
    return result.copy((mask & 1) != 0 ? result.success : success);
  }

  public final boolean isSuccess() {
    return this.success;
  }

  @NotNull
  public final Result copy(boolean success) {
    return new Result(success);
  }

  public final boolean isOk() {
    return this.success;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Result)) {
      return false;
    } else {
      Result result = (Result) other;
      return this.success == result.success;
    }
  }

  @Override
  public int hashCode() {
    return Boolean.hashCode(this.success);
  }

  @NotNull
  @Override
  public String toString() {
    return "Result(isSuccess=" + this.success + ")";
  }
}
