/*
 * Empty event; its type alone carries meaning to a subscriber.
 */
package com.didiglobal.express.driver.event;

public class SyncRunningOrderEvent {
}
