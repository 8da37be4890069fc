/*
 * Holds one reverse-geocoding result together with the provider, time and coordinates of the fix
 * it was made for. It also reads city, country id and country type from that result, falling back
 * to sentinel values when the result is null. toStorageString writes the four scalar fields joined
 * by SPLIT, in the same order the loader splits and parses them back.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.geo;

import androidx.annotation.NonNull;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

public class AddressWrapper {
    /**
     * Separator shared by toStorageString and the loader in GeoAddressManager, so both sides must
     * keep using this constant.
     */
    public static final String SPLIT = ",";
    public static final String DEFAULT_STR = "default";
    /**
     * Also used by the loader as the sentinel for an unknown time, latitude and longitude;
     * trackDiffCity treats a latitude within 1e-6 of -1 as unknown.
     */
    public static final int DEFAULT_INT = -1;
    public static final int DEFAULT_COUNTRY_ID = -1;

    public enum CountryType {
        CHINA, TRANSNATIONAL
    }

    public String mProvider;
    public long mReverseTime;
    public double mLatitude;
    public double mLongitude;
    public ReverseGeoResult mReverseAddress;

    public AddressWrapper(@NonNull String provider, long reverseTime, double latitude, double longitude, @NonNull ReverseGeoResult reverseGeoResult) {
        this.mProvider = provider;
        this.mReverseTime = reverseTime;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mReverseAddress = reverseGeoResult;
    }

    public String getProvider() {
        return mProvider;
    }

    public long getReverseTime() {
        return mReverseTime;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public ReverseGeoResult getReverseAddress() {
        return mReverseAddress;
    }

    public String getCityName() {
        if (mReverseAddress != null) {
            return mReverseAddress.city_name;
        } else {
            return DEFAULT_STR;
        }
    }

    public int getCityId() {
        if (mReverseAddress != null) {
            return mReverseAddress.city_id;
        } else {
            return DEFAULT_INT;
        }
    }

    public int getCountryId() {
        if (mReverseAddress != null) {
            return mReverseAddress.countryId;
        } else {
            return DEFAULT_COUNTRY_ID;
        }
    }

    /**
     * Returns null when there is no result, no rego point or no base info, and callers treat null
     * as "unknown, keep the previous type". A "wgs84" coordinate type in any letter case gives
     * TRANSNATIONAL; every other value gives CHINA, including a null type, because
     * equalsIgnoreCase(null) is false.
     */
    public CountryType getCountryType() {
        if (mReverseAddress != null && mReverseAddress.getRegoPoint() != null) {
            RpcPoi rpcPoi = mReverseAddress.getRegoPoint();
            if (rpcPoi != null) {
                RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                if (baseInfo != null) {
                    if ("wgs84".equalsIgnoreCase(baseInfo.coordinate_type)) {
                        return CountryType.TRANSNATIONAL;
                    } else {
                        return CountryType.CHINA;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For example, provider "gps", time 5000, latitude 39.9 and longitude 116.4 give
     * "gps,5000,39.9,116.4", which splits into exactly the four parts the loader expects.
     */
    public String toStorageString() {
        return mProvider + SPLIT + mReverseTime + SPLIT + mLatitude + SPLIT + mLongitude;
    }

    @Override
    public String toString() {
        return "AddressWrapper{mProvider='" + mProvider + "', mReverseTime=" + mReverseTime +
                ", mLatitude=" + mLatitude + ", mLongitude=" + mLongitude +
                ", mReverseAddress=" + mReverseAddress + "}";
    }


}
