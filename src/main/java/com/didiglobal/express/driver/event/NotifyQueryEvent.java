/*
 * Empty event, also handled by a MainActivity onEventMainThread method.
 */
package com.didiglobal.express.driver.event;

public class NotifyQueryEvent {
}
