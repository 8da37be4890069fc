/* Stand-in for the IM SDK (outside code): the IM session of the signed-in user, with a message store
 * kept in memory (plugin messages by session and message id). */
package com.didi.beatles.im.manager;

import com.didi.beatles.im.module.IIMMessageModule;
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack;
import com.didi.beatles.im.plugin.IMPluginDbCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    private final Map<Long, TreeMap<Long, String>> store = new ConcurrentHashMap<>();

    public final IIMMessageModule messageModel = new IIMMessageModule() {
        @Override
        public void loadHistoryMessageByMid(long sid, long mid, int count, IMPluginDBSearchCallBack.SEARCHMODE mode, IMPluginDBSearchCallBack callBack) {
            TreeMap<Long, String> session = store.get(sid);
            List<String> result = new ArrayList<>();
            if (session != null) {
                synchronized (session) {
                    Map<Long, String> part = mode == IMPluginDBSearchCallBack.SEARCHMODE.BEFORE ? session.headMap(mid, false).descendingMap() : session.tailMap(mid, false);
                    for (String plugin : part.values()) {
                        if (count >= 0 && result.size() >= count) {
                            break;
                        }
                        result.add(plugin);
                    }
                }
            }
            callBack.onResult(result);
        }

        @Override
        public void insertOrReplacePlugin(long sid, long mid, String plugin, IMPluginDbCallBack callBack) {
            TreeMap<Long, String> session = store.computeIfAbsent(sid, k -> new TreeMap<>());
            synchronized (session) {
                session.put(mid, plugin);
            }
            if (callBack != null) {
                callBack.success();
            }
        }
    };

    /** Ends the session: the store is emptied. */
    public void destroyIM() {
        store.clear();
    }
}
