/*
 * Empty marker type that ScheduleHelper's singleton holder passes as null.
 */
package com.didiglobal.express.driver.service.sched;

public final class AccessMarker {
}
