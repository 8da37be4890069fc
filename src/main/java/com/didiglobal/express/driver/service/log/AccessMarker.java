/*
 * Empty marker type that LogService's singleton holder passes as null.
 */
package com.didiglobal.express.driver.service.log;

public final class AccessMarker {
}
