// Stand-in for the navigation SDK's data (the engine produces none here): TrafficFacilityInfo.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

