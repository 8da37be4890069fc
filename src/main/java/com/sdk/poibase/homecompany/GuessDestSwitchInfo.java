/*
 * An empty public class with no fields or methods.
 */
package com.sdk.poibase.homecompany;

public class GuessDestSwitchInfo {
}
