/*
 * Gives time readings that never go backwards: create wraps a Clock, and the wrapper clamps each
 * reading to the largest one seen so far, while the default now derives milliseconds from
 * nowNanos.
 */
package com.facebook.common.time;

import com.facebook.common.internal.DoNotStrip;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.ThreadSafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public interface MonotonicClock {

  public static MonotonicClock create(final Clock clock) {
    return new MonotonicClockWrapper(clock);
  }

  /** @return time in milliseconds since some arbitrary point in time */
  @DoNotStrip
  default long now() {
    return TimeUnit.NANOSECONDS.toMillis(nowNanos());
  }

  /** @return time in nanoseconds since some arbitrary point in time */
  @DoNotStrip
  long nowNanos();

  final class MonotonicClockWrapper implements MonotonicClock {

    public final Clock clock;

    public long lastTime;

    public MonotonicClockWrapper(final Clock clock) {
      this.clock = clock;
      lastTime = clock.now();
    }

    @Override
    public long now() {
      // The largest value seen is stored back, so readings of 100, 90, 105 from the wrapped clock
      // come out as 100, 100, 105.
      return (lastTime = Math.max(lastTime, clock.now()));
    }

    @Override
    public long nowNanos() {
      // Built from the clamped millisecond value, so the nanosecond result only changes in whole
      // milliseconds.
      return TimeUnit.MILLISECONDS.toNanos(now());
    }
  }
}
