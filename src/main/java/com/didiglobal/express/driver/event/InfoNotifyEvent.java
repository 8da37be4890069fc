/*
 * Event describing an info item that is new or changed, handled by InfoApplication and
 * MainActivity.
 */
package com.didiglobal.express.driver.event;

import androidx.annotation.Nullable;

import com.didiglobal.express.driver.db.entity.InfoEntity;

public class InfoNotifyEvent {

    /**
     * The values 1 and 2 are separate bits, so they can be tested with a mask.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_CHANGED = 1 << 1;

    /**
     * Shared instances posted as they are; their info stays null and only type differs.
     */
    public static final InfoNotifyEvent NOTIFY_NEW_INFO = new InfoNotifyEvent();
    public static final InfoNotifyEvent NOTIFY_INFO_CHANGED = new InfoNotifyEvent();

    static {
        NOTIFY_NEW_INFO.type = TYPE_NEW;

        NOTIFY_INFO_CHANGED.type = TYPE_CHANGED;
    }

    public int type = TYPE_NEW;
    @Nullable
    public InfoEntity info;

}
