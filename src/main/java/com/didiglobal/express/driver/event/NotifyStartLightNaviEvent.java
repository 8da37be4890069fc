/*
 * Empty event whose post runs HMXBMapView's startLightNavi handler.
 */
package com.didiglobal.express.driver.event;

public class NotifyStartLightNaviEvent {
}
