/*
 * An empty public class with no fields or methods.
 */
package com.sdk.poibase.model.poi;

public class StationInfo {
}
