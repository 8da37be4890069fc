/* Stand-in for the universal cashier SDK's channel table (outside code): which channel ids are the
 * platform's own accounts (enterprise, travel card, balance, prepaid, gift and family cards) rather
 * than outside wallets. */
package com.didi.universal.pay.biz.manager;

public class UniversalPayChannelManager {
    private static final int[] PLATFORM_CHANNELS = {108, 115, 118, 121, 123, 126, 180, 3001};

    public static boolean isPlatformPayChannel(int channelId) {
        for (int id : PLATFORM_CHANNELS) {
            if (id == channelId) {
                return true;
            }
        }
        return false;
    }
}
