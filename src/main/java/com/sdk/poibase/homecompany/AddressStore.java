/*
 * Keeps per-user address data in the AddressPoiStore singleton through static methods, each keyed
 * by a fixed prefix followed by the user id. saveHomePoi and saveCompanyPoi both write through
 * save, and the POIs are read back as RpcPoi. The update time and first-load flag use the store's
 * int and boolean entries. A non-null save also overwrites the user's last POI, so the last POI
 * follows whichever of home or company was saved most recently. The class holds no state: every
 * call looks the store up again through store.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.store.AddressPoiStore;

/**
 * Home, company, last-used POI and the update time per user, in the POI store (JSON).
 */
public class AddressStore {
    /**
     * Keys are prefix plus user id, so HOME with user "42" gives "home_poi_42". The prefixes start
     * differently, so no two kinds of entry share a key.
     */
    public static final String HOME = "home_poi_";
    public static final String COMPANY = "company_poi_";
    public static final String LAST = "last_poi_";
    public static final String UPDATE_TIME = "update_time_";
    public static final String FIRST_LOAD = "first_load_";
    public static final String POI_KEY = "poi_key_";

    public static AddressPoiStore store(Context context) {
        return AddressPoiStore.getInstance(context);
    }

    public static void saveHomePoi(Context context, String userId, RpcPoi poi) {
        // The user id is passed on its own as well, so that save can also write LAST + userId.
        save(context, HOME + userId, userId, poi);
    }

    public static void saveCompanyPoi(Context context, String userId, RpcPoi poi) {
        save(context, COMPANY + userId, userId, poi);
    }

    /**
     * The saved POI also becomes the user's last POI.
     */
    public static void save(Context context, String key, String userId, RpcPoi poi) {
        // A null POI clears only this key and leaves the last POI as it was, so the last POI can
        // still hold the POI just cleared.
        if (poi == null) {
            store(context).remove(key);
        } else {
            store(context).putObject(key, poi);
            // This is written after the specific key on every non-null save.
            store(context).putObject(LAST + userId, poi);
        }
    }

    public static RpcPoi getHomePoi(Context context, String userId) {
        return store(context).getObject(HOME + userId, RpcPoi.class);
    }

    public static RpcPoi getCompanyPoi(Context context, String userId) {
        return store(context).getObject(COMPANY + userId, RpcPoi.class);
    }

    public static RpcPoi getLastPoi(Context context, String userId) {
        return store(context).getObject(LAST + userId, RpcPoi.class);
    }

    public static void clearHomePoi(Context context, String userId) {
        store(context).remove(HOME + userId);
    }

    public static void clearCompanyPoi(Context context, String userId) {
        store(context).remove(COMPANY + userId);
    }

    public static void clearLastPoi(Context context, String userId) {
        store(context).remove(LAST + userId);
    }

    public static void saveUpdateTime(Context context, String userId, int seconds) {
        store(context).putInt(UPDATE_TIME + userId, seconds);
    }

    public static int getUpdateTime(Context context, String userId) {
        // Returns 0 both when nothing was saved and after clearUpdateTime.
        return store(context).getInt(UPDATE_TIME + userId, 0);
    }

    public static void clearUpdateTime(Context context, String userId) {
        store(context).remove(UPDATE_TIME + userId);
    }

    public static void setFirstLoad(Context context, String userId, boolean loaded) {
        store(context).putBoolean(FIRST_LOAD + userId, loaded);
    }

    public static boolean isFirstLoad(Context context, String userId) {
        return store(context).getBoolean(FIRST_LOAD + userId, false);
    }

    /**
     * The store key of a POI: its id, else its position.
     */
    public static String buildPoiKey(Context context, RpcPoi poi) {
        // Without base info the key is the bare prefix, so every such POI maps to the same key.
        if (poi == null || poi.base_info == null) {
            return POI_KEY;
        }
        RpcPoiBaseInfo info = poi.base_info;
        // A non-null id wins over the position. With a null id, lat 39.9 and lng 116.4 give
        // "poi_key_39.9_116.4".
        return POI_KEY + (info.poi_id != null ? info.poi_id : info.lat + "_" + info.lng);
    }

    /**
     * Removes key; true when there was a value under it.
     */
    public static boolean removePoiKey(Context context, String key) {
        // Presence is read before the remove, because afterwards the value is gone.
        boolean present = store(context).getRawValue(key) != null;
        store(context).remove(key);
        return present;
    }
}
