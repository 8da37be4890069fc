/* Stand-in for the maker's dqr QR library (a ZXing fork): sums the time spent in each decoding stage. */
package com.didi.dqr.statistics;

import java.util.EnumMap;
import java.util.Map;

public class DqrStatisticsWrapper {
    private static final DqrStatisticsWrapper INSTANCE = new DqrStatisticsWrapper();
    private final Map<ConsumingStage, Long> consuming = new EnumMap<>(ConsumingStage.class);

    public static DqrStatisticsWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void addConsumingTime(ConsumingStage stage, long millis) {
        Long old = consuming.get(stage);
        consuming.put(stage, (old == null ? 0L : old) + millis);
    }
}
