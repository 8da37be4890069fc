/*
 * Collects event-name strings for a scan in a list held by one holder-created instance. addEvent
 * appends to that list, and getEventCounts tallies it without clearing. reportEvents tallies the
 * list, replaces it with an empty one and passes the tallies plus session and decode ids to the
 * listener as "dqr_scan_process". The ids are static and are not cleared by reporting, so they
 * appear in every later map until set again.
 */
package com.didi.dqrutil.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class AnalysisManager {
    public static String decodeId;
    public static String sessionId;
    public AnalysisInter listener;
    public List<String> events = new ArrayList();

    public static class InstanceHolder {
        public static AnalysisManager instance = new AnalysisManager();
    }

    public AnalysisManager() {
    }

    public static void setListener(AnalysisInter analysisInter) {
        InstanceHolder.instance.listener = analysisInter;
        // Setting a listener also discards every event recorded so far.
        InstanceHolder.instance.events = new ArrayList();
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static void setDecodeId(String id) {
        decodeId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getDecodeId() {
        return decodeId;
    }

    /**
     * Counts are returned as strings, e.g. events ["scan","scan","fail"] give {scan="2", fail="1"}
     * plus the two id keys. The list is left untouched.
     */
    public static synchronized Map<String, Object> getEventCounts() {
        List<String> list = InstanceHolder.instance.events;
        Map counts = new HashMap(18);
        try {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String next = it.next();
                Integer num = (Integer) counts.get(next);
                counts.put(next, num == null ? 1 : num + 1);
            }
            Iterator entries = counts.entrySet().iterator();
            Map result = new HashMap(counts.size());
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                result.put(entry.getKey(), "" + entry.getValue());
            }
            result.put("sessionId", sessionId);
            result.put("decodeId", decodeId);
            return result;
        } catch (Exception unused) {
            return new HashMap();
        }
    }

    public static synchronized void addEvent(String event) {
        InstanceHolder.instance.events.add(event);
    }

    public static synchronized void reportEvents() {
        List<String> list = InstanceHolder.instance.events;
        if (list == null) {
            return;
        }
        // The list is swapped out before tallying, so events are cleared even when no listener is
        // set and the counts are then discarded.
        InstanceHolder.instance.events = new ArrayList();
        Map counts = new HashMap(18);
        for (String event : list) {
            Integer num = (Integer) counts.get(event);
            counts.put(event, num == null ? 1 : num + 1);
        }
        Iterator it = counts.entrySet().iterator();
        HashMap params = new HashMap(counts.size());
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            params.put(entry.getKey(), "" + entry.getValue());
        }
        params.put("sessionId", sessionId);
        params.put("decodeId", decodeId);
        if (InstanceHolder.instance.listener != null) {
            InstanceHolder.instance.listener.trackEvent("dqr_scan_process", params);
        }
    }
}
