package com.sdk.poibase.homecompany;

import android.content.Context;
import com.sdk.poibase.store.AddressPoiStore;

/**
 * Access to the POI key/value store for code outside the POI library.
 */
public class PoiStoreWrapper {
    public static AddressPoiStore getInstance(Context context) {
        return AddressPoiStore.getInstance(context);
    }
}
