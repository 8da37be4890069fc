/* Stand-in for the web hybrid engine SDK (outside code): the reminder shown before a third-party page. */
package com.didi.onehybrid.model;

public class ThirdPageReminderData {
    private static final ThirdPageReminderData INSTANCE = new ThirdPageReminderData();

    public static ThirdPageReminderData getInstance() {
        return INSTANCE;
    }
}
