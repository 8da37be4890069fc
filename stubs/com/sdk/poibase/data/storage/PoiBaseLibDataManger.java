// Stand-in for the POI SDK (its server is not available): its local POI history.
package com.sdk.poibase.data.storage;

import android.text.TextUtils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The local POI history (kept in memory per user): POIs the user picked, merged into the
 * recommendations when the server does not keep history.
 */
public class PoiBaseLibDataManger {
    public static final int MAX_PER_USER = 50;
    public static final PoiBaseLibDataManger INSTANCE = new PoiBaseLibDataManger();

    public interface OnComposeRecPoiListener {
        void onComposeRecPoi(ArrayList<RpcPoi> recPoiList);
    }

    public final Map<String, LinkedList<RpcPoi>> history = new HashMap<>();

    public static PoiBaseLibDataManger getInstance() {
        return INSTANCE;
    }

    public final synchronized LinkedList<RpcPoi> historyOf(String uid) {
        String key = uid == null ? "" : uid;
        LinkedList<RpcPoi> list = history.get(key);
        if (list == null) {
            list = new LinkedList<>();
            history.put(key, list);
        }
        return list;
    }

    public synchronized void insertPoi(RpcPoi poi, int cityId, int addressType, String uid, String source) {
        if (poi == null || poi.base_info == null) {
            return;
        }
        LinkedList<RpcPoi> list = historyOf(uid);
        removeSame(list, poi.base_info);
        list.addFirst(poi);
        while (list.size() > MAX_PER_USER) {
            list.removeLast();
        }
    }

    public void saveHistory(RpcPoi poi, int cityId, int addressType, String uid, String source) {
        insertPoi(poi, cityId, addressType, uid, source);
    }

    public synchronized void deletePoi(RpcPoiBaseInfo info, String uid, int addressType, String source) {
        if (info != null) {
            removeSame(historyOf(uid), info);
        }
    }

    public void deleteHistory(RpcPoiBaseInfo info, String uid, int addressType, String source) {
        deletePoi(info, uid, addressType, source);
    }

    public synchronized void clearHistory(String uid, String source) {
        historyOf(uid).clear();
    }

    public static void removeSame(LinkedList<RpcPoi> list, RpcPoiBaseInfo info) {
        Iterator<RpcPoi> it = list.iterator();
        while (it.hasNext()) {
            RpcPoiBaseInfo other = it.next().base_info;
            if (other != null && ((info.poi_id != null && info.poi_id.equals(other.poi_id))
                    || (other.lat == info.lat && other.lng == info.lng && TextUtils.equals(other.displayname, info.displayname)))) {
                it.remove();
            }
        }
    }

    /**
     * The server's recommendations followed by the local history not already among them; the
     * result goes to the listener at once.
     */
    public void composeRecPoi(RpcRecSug recSug, int cityId, int addressType, String uid, double lat, double lng, OnComposeRecPoiListener listener) {
        ArrayList<RpcPoi> list = compose(recSug == null ? null : recSug.rec_poi_list, uid, Integer.MAX_VALUE);
        if (listener != null) {
            listener.onComposeRecPoi(list);
        }
    }

    public void composeRecPoiList(ArrayList<RpcPoi> recList, String uid, String recId, int recCount, OnComposeRecPoiListener listener) {
        ArrayList<RpcPoi> list = compose(recList, uid, recCount > 0 ? recCount : Integer.MAX_VALUE);
        if (listener != null) {
            listener.onComposeRecPoi(list);
        }
    }

    public final synchronized ArrayList<RpcPoi> compose(ArrayList<RpcPoi> server, String uid, int max) {
        ArrayList<RpcPoi> result = new ArrayList<>();
        if (server != null) {
            result.addAll(server);
        }
        for (RpcPoi poi : historyOf(uid)) {
            if (result.size() >= max) {
                break;
            }
            boolean present = false;
            for (RpcPoi r : result) {
                if (r.base_info != null && poi.base_info != null && TextUtils.equals(r.base_info.poi_id, poi.base_info.poi_id)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                result.add(poi);
            }
        }
        return result;
    }

    /**
     * Called once recommendations were shown; with history on the server nothing is kept here.
     */
    public void onSelectRecommendLoaded(PoiSelectParam param, boolean serverHistory) {
    }

    public void onAddressRecommendLoaded(AddressParam param, boolean serverHistory) {
    }

    public void recordRecommend(AddressParam param, boolean serverHistory) {
    }
}
