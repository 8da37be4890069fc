/*
 * Keeps one driver's identity, business type, country and coordinate, filled from an
 * ITrackerContext by load. The country and coordinate can be saved to driver preferences and read
 * back encrypted, under keys made from the MD5 of driverId joined with a fixed key name, so each
 * driver has its own entries. Because the key depends on driverId, load must run before
 * saveToPrefs, readSaved* or matchesSaved*; otherwise the key is built from the text "null". The
 * matchesSaved* methods compare the current values with what was stored earlier.
 */
package com.didichuxing.tracklib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didichuxing.tracklib.AppSource;
import com.didichuxing.tracklib.Country;
import com.didichuxing.tracklib.ExtraData;
import com.didichuxing.tracklib.GPSCoordinate;
import com.didichuxing.tracklib.ITrackerContext;
import com.didichuxing.tracklib.util.CipherUtils;
import com.didichuxing.tracklib.util.Utils;
import com.lorsavia.dss.utils.AESUtil;

public class DriverInfo {

    public String token = null;
    public String driverId = null;
    public int dataSourceType;
    /**
     * Starts at -1 so a value never loaded is distinguishable from a real business type.
     */
    public int bizType = -1;
    public String country;
    public String extra;
    public String coordinate;
    /**
     * Empty by default, so getPrefixedDriverId returns the bare driverId unless load set a prefix.
     */
    public String idPrefix = "";
    public String phone;

    public int getBizType() {
        return bizType;
    }

    /**
     * Passing null extra leaves the extra field as it was.
     */
    public void load(ITrackerContext config) {
        load(config, null);
    }

    /**
     * A null config skips all context fields but extra is still applied; a null country or
     * coordinate from the context also keeps the previous value rather than clearing it.
     */
    public void load(ITrackerContext config, ExtraData extra) {
        if (null != config) {
            token = config.getToken();
            driverId = config.getDriverId();
            bizType = config.getBizType();
            dataSourceType = config.getDataSourceType();

            Country c = config.getCountry();
            if (c != null) {
                country = c.getCode();
            }

            GPSCoordinate gpsCoordinate = config.getGPSCoordinate();
            if (gpsCoordinate != null) {
                coordinate = gpsCoordinate.getName();
            }

            // 顺风车id前加C
            if (config.getAppSource() == AppSource.DIDI_HITCHHIKING && bizType == 259) {
                // Set only when the app source is hitchhiking and bizType equals 259
                // (BizType.HITCHHIKING).
                idPrefix = "C";
            }
        }
        if (extra != null) {
            this.extra = extra.getValue();
        }
    }

    /**
     * TextUtils.equals counts two nulls as equal, so with no country loaded and none saved this
     * returns true.
     */
    public boolean matchesSavedCountry(Context context) {
        return TextUtils.equals(country, readSavedCountry(context));
    }

    public boolean matchesSavedCoordinate(Context context) {
        return TextUtils.equals(coordinate, readSavedCoordinate(context));
    }

    public String getCountry() {
        return country;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getDriverId() {
        return driverId;
    }

    /**
     * The driver's phone, when a host supplies one; ITrackerContext carries none, so it stays null.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * For example, idPrefix "C" and driverId "123" give "C123"; with the default empty prefix it
     * gives "123".
     */
    public String getPrefixedDriverId() {
        return TextUtils.isEmpty(idPrefix) ? driverId : idPrefix+driverId;
    }

    public String getExtra() {
        return extra;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public String getToken() {
        return token;
    }

    /**
     * Builds the same hashed key that saveToPrefs writes, then decrypts the stored string; the
     * result depends on the current driverId.
     */
    public final String readSavedCountry(Context context) {
        String key = CipherUtils.md5Utf8(driverId + Constants.SP_KEY_DRIVER_COUNTRY);
        String savedCountry = Utils.getDriverPrefs(context).getString(key, null);
        return AESUtil.decrypt(savedCountry);
    }

    public final String readSavedCoordinate(Context context) {
        String key = CipherUtils.md5Utf8(driverId + Constants.SP_KEY_DRIVER_COORDINATE);
        String savedCoordinate = Utils.getDriverPrefs(context).getString(key, null);
        return AESUtil.decrypt(savedCoordinate);
    }

    /**
     * Empty values are skipped, so an earlier saved entry stays in place rather than being
     * overwritten; SharedPreferences.Editor.apply commits asynchronously.
     */
    public void saveToPrefs(Context context) {
        SharedPreferences.Editor editor = Utils.getDriverPrefsEditor(context);
        if (!TextUtils.isEmpty(country)) {
            String countryKey = CipherUtils.md5Utf8(driverId + Constants.SP_KEY_DRIVER_COUNTRY);
            editor.putString(countryKey, AESUtil.encrypt(country));
        }

        if (!TextUtils.isEmpty(coordinate)) {
            String coordinateKey = CipherUtils.md5Utf8(
                    driverId + Constants.SP_KEY_DRIVER_COORDINATE);
            editor.putString(coordinateKey, AESUtil.encrypt(coordinate));
        }
        editor.apply();
    }
}
