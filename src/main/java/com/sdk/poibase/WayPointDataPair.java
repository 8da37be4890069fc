/*
 * An empty public class with no fields or methods.
 */
package com.sdk.poibase;

public class WayPointDataPair {
}
