// Stand-in for the search SDK's geocode result: GeocodeResult.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

