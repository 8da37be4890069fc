/*
 * Int keys for the order list tabs. 0 to 2 name the three tabs, and NONE, at -1, lies outside that
 * range.
 */
package com.didiglobal.express.driver.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({OrderTabKey.NONE, OrderTabKey.NEW,OrderTabKey.WAIT_PICKUP,OrderTabKey.DELIVERING })
@Retention(RetentionPolicy.SOURCE)
public @interface OrderTabKey {

    int NONE = -1;
    /**
     * 可抢
     */
    int NEW = 0;
    /**
     * 待取
     */
    int WAIT_PICKUP = 1;
    /**
     * 配送中
     */
    int DELIVERING = 2;

}
