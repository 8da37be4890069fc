/*
 * Empty marker type that PushService's singleton holder passes as null.
 */
package com.didiglobal.express.driver.service.push;

public final class AccessMarker {
}
