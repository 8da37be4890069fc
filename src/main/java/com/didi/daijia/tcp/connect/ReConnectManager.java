/*
 * Counts reconnect attempts and turns the count into a delay for ConnectManager.
 */
package com.didi.daijia.tcp.connect;

public class ReConnectManager {

    public static synchronized ReConnectManager getInstance() {
        if (instance == null) {
            instance = new ReConnectManager();
        }
        return instance;
    }

    private static ReConnectManager instance;

    public static final long BASE_DELAY_MS = 5000L;
    public static final int MAX_RETRY_TIMES = 50;
    public static final long IMMEDIATE_RETRY_LIMIT = 10; //过了多少次就开始不立即重连

    private int retryCount = 0;

    public void resetRetryCount() {
        retryCount = 0;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    // Returns -1 once the retry limit is exceeded.
    public long nextDelay() {
        // Counts 0 to 10 give 0 ms. Count 11 gives 11 × 5000 = 55000 ms, and the delay grows
        // linearly to 250000 ms at 50. Counts of 51 and above give -1.
        if (retryCount > MAX_RETRY_TIMES)
            return -1;
        else if (retryCount <= IMMEDIATE_RETRY_LIMIT)
            return 0;
        else
            return retryCount * BASE_DELAY_MS;
    }
}
