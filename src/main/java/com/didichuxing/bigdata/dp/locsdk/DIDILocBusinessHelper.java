/*
 * Facade over the location business helper that forwards history and Wi-Fi queries to an
 * implementation chosen in init. The singleton starts with no implementation. Until init runs,
 * each query returns an empty list, an empty string or null instead of failing. Wi-Fi queries are
 * also gated by a switch read once from ApolloProxy and cached in checked and enabled. The
 * implementation reference and the cached switch are accessed through synchronized methods on the
 * singleton.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocBusinessHelperImpl;

import java.util.ArrayList;
import java.util.List;

public class DIDILocBusinessHelper implements IDIDILocBusinessHelper {
    /**
     * Set once by initEnabled, so the remote switch is read only on the first Wi-Fi query.
     */
    public boolean checked;
    public boolean enabled;

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, which
     * makes creation lazy and thread-safe without explicit locking.
     */
    public static class SingletonHolder {
        public static final DIDILocBusinessHelper instance = new DIDILocBusinessHelper();
    }

    public static DIDILocBusinessHelper getInstance() {
        return SingletonHolder.instance;
    }

    private DIDILocBusinessHelper() {
    }

    public IDIDILocBusinessHelper impl;

    public final synchronized IDIDILocBusinessHelper getHelper() {
        return impl;
    }

    @Override
    public void init(Context context) {
        // The implementation has to be assigned before it can be initialized; calling init again
        // reassigns it and runs its init again.
        initDefaultImpl(context);
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            helper.init(context);
        }
    }

    @Override
    public List<DIDILocation> getRecentLocations(int secs) {
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getRecentLocations(secs);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    @Deprecated
    public List<DIDILocation> getOldLocations(int secs) {
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getOldLocations(secs);
        } else {
            return new ArrayList<>();
        }
    }

    public final synchronized void initEnabled() {
        // Once checked is true it stays true, so a later change of the remote switch is not seen
        // by this singleton.
        if (!checked) {
            checked = true;
            enabled = ApolloProxy.isWifiInfoEnabled();
        }
    }

    @Override
    public List<LocDataDef.LocWifiInfo> getWifiInfos() {
        initEnabled();
        // With the switch off, an empty list is returned even when an implementation is present.
        if (!enabled) {
            return new ArrayList<>();
        }
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getWifiInfos();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public String getWifiJson() {
        initEnabled();
        if (!enabled) {
            return "";
        }
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getWifiJson();
        } else {
            return "";
        }
    }

    public String getWifiJsonArray() {
        // Builds a JSON array by joining each entry's toJsonForWsg text with commas. Example: two
        // entries giving A and B produce [A,B]. A null or empty list gives an empty string rather
        // than [].
        initEnabled();
        if (!enabled) {
            return "";
        }
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            List<LocDataDef.LocWifiInfo> wifiInfos = helper.getWifiInfos();
            if (wifiInfos != null && !wifiInfos.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < wifiInfos.size(); i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(wifiInfos.get(i).toJsonForWsg());
                }
                sb.append("]");
                return sb.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public DIDILocation getLocationAt(int secsAgo) {
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getLocationAt(secsAgo);
        } else {
            // Unlike the list methods, this returns null when no implementation is set, so callers
            // have to handle null.
            return null;
        }
    }

    @Override
    public List<DIDILocation> getLocations(int secs) {
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            return helper.getLocations(secs);
        } else {
            return new ArrayList<>();
        }
    }


    @Override
    public void destroy() {
        IDIDILocBusinessHelper helper = getHelper();
        if (helper != null) {
            helper.destroy();
        }
    }

    public final synchronized void initDefaultImpl(@NonNull Context context) {
        // Always installs the v3 implementation singleton; the choice does not depend on the
        // context passed in.
        LogHelper.debug("initDefaultImpl DIDILocBusinessHelperImpl V3");
        impl = DIDILocBusinessHelperImpl.getInstance();
    }
}
