/*
 * Turns trace spans into analytics events and keeps per-trace state for them. Each post method
 * wraps its call in a Message with a code from 1 to 4, and handleMessage dispatches that code to
 * handleTrackSpan, uploadSpan, removeTrace or trackOmegaEvent. For each trace name, the class
 * stores a Trace in traces and a stack of open groups in traceGroupStacks. An "rs" span restarts
 * the trace, a "gs" span pushes a group, and a "ge" span pops groups down to its match. uploadSpan
 * merges span, trace, group and global attributes, then hands the event to the upload callback or
 * to Omega.
 */
package com.didiglobal.lambo.track;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.lambo.LamboSDK;
import com.didiglobal.lambo.OnAttrsFilterCallback;
import com.didiglobal.lambo.OnGlobalAttrsCallback;
import com.didiglobal.lambo.OnOmegaUploadCallback;
import com.didiglobal.lambo.flow.FlowMonitor;
import com.didiglobal.lambo.looper.Handler;
import com.didiglobal.lambo.looper.Message;
import com.didiglobal.lambo.trace.Trace;
import com.didiglobal.lambo.trace.TraceGroup;
import com.didiglobal.lambo.trace.TraceSpan;
import com.didiglobal.lambo.utils.GsonUtils;
import com.didiglobal.lambo.utils.LogUtils;
import com.didiglobal.lambo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TrackManager extends Handler {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile TrackManager instance;
    /**
     * Keyed by trace name; startTrace replaces any existing entry for that name.
     */
    public final Map<String, Trace> traces = new HashMap<>();
    /**
     * Open groups of each trace, keyed by trace name; the end of each stack's list is its top.
     */
    public final Map<String, TraceGroupStack> traceGroupStacks = new HashMap<>();

    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes match the post methods: 1 postTrackSpan, 2 postUploadSpan, 3 postRemoveTrace, 4
        // postOmegaEvent. Any other code is ignored.
        switch (msg.what) {
            case 1:
                handleTrackSpan((BaseTrack) msg.arg1, (TraceSpan) msg.arg2);
                break;
            case 2:
                uploadSpan((String) msg.arg1, (TraceSpan) msg.arg2, msg.arg3);
                break;
            case 3:
                removeTrace((String) msg.arg1);
                break;
            case 4:
                trackOmegaEvent((BaseTrack) msg.arg1, (String) msg.arg2, (TraceSpan) msg.arg3);
                break;
        }
    }

    /**
     * An empty or null name stores nothing and returns null. Otherwise the old trace and its group
     * stack are cleared first, so groups left open from an earlier run never leak into the new
     * trace.
     */
    public final Trace startTrace(String traceName, Map<String, Object> traceAttrs) {
        if (TextUtils.isEmpty(traceName)) {
            return null;
        }
        removeTrace(traceName);
        Trace trace = new Trace();
        trace.traceName = traceName;
        trace.traceAttrs = traceAttrs;
        traces.put(traceName, trace);
        return trace;
    }

    /**
     * Pops every group above the one named by the span and uploads each as a synthetic "gea" span,
     * then pops the match. Example: stack A,B,C and a span ending A at ts: grow is 3, C is sent
     * with start ts-3, B with ts-2, then A is popped. If no group matches, the loop empties the
     * stack and returns before the final pop.
     */
    public final void closeGroupsUntil(String traceName, TraceSpan traceSpan) {
        TraceGroupStack traceGroupStack = traceGroupStacks.get(traceName);
        if (traceGroupStack == null) {
            return;
        }
        int grow = traceGroupStack.size();
        while (true) {
            TraceGroup group = traceGroupStack.peek();
            if (group == null) {
                return;
            }
            if (!group.groupName.equals(traceSpan.spanName)) {
                TraceSpan groupSpan = new TraceSpan.Builder()
                        .setSpanName(group.groupName)
                        .setSpanAttrs(group.groupAttrs)
                        .setLogType("gea")
                        .setLogLevel(100)
                        .build();
                groupSpan.startTs = traceSpan.startTs - grow--;
                // Uploaded before pop, so getGroupId still finds this group and reports its own
                // id.
                uploadSpan(traceName, groupSpan, null);
                traceGroupStack.pop();
            } else {
                break;
            }
        }
        traceGroupStack.pop(); // close this group
    }

    public void postRemoveTrace(String traceName) {
        if (!LamboSDK.isEnabled()) {
            return;
        }
        Message msg = obtainMessage();
        msg.what = 3;
        msg.arg1 = traceName;
        sendMessage(msg);
    }

    /**
     * Picks the event name from the log type. Example: "net" with prefix "x" gives
     * "x_lambo_network_bt"; any unlisted type maps to the trace event.
     */
    public final String getBtName(String logType) {
        String bt;
        switch (logType) {
            case "error_scene":
                bt = "lambo_error_scene_bt";
                break;
            case "net":
                bt = "lambo_network_bt";
                break;
            case "blank":
                bt = "lambo_blank_monitor_bt";
                break;
            default:
                bt = "lambo_trace_bt";
                break;
        }
        if (!TextUtils.isEmpty(TraceConfig.sOmegaPrefix)) {
            bt = TraceConfig.sOmegaPrefix + "_" + bt;
        }
        return bt;
    }

    /**
     * Returns null rather than an empty map when there is neither a trace id nor any span
     * attribute. A span attribute named "stid" overrides the trace id.
     */
    public final Map<String, Object> buildTraceAttrs(Trace trace, TraceSpan traceSpan) {
        Map<String, Object> attrs = new HashMap<>();
        String traceId = trace != null ? trace.traceId : null;
        if (traceId != null) {
            attrs.put("stid", traceId);
        }
        Map<String, Object> spanAttrs = traceSpan.spanAttrs;
        if (spanAttrs != null && !spanAttrs.isEmpty()) {
            attrs.putAll(spanAttrs);
        }
        return attrs.isEmpty() ? null : attrs;
    }

    /**
     * Copies the configured attributes, then lets callback values overwrite matching keys.
     */
    public final Map<String, Object> getGlobalAttrs() {
        Map<String, Object> globalAttrs = new HashMap<>(TraceConfig.getGlobalAttrs());
        OnGlobalAttrsCallback onGlobalAttrsCallback = TraceConfig.sOnGlobalAttrsCallback;
        if (onGlobalAttrsCallback != null) {
            Map<String, Object> innerGlobalAttrs = onGlobalAttrsCallback.getGlobalAttrs();
            if (innerGlobalAttrs != null) {
                globalAttrs.putAll(innerGlobalAttrs);
            }
        }
        return globalAttrs;
    }

    /**
     * The full track parameters go in as one JSON string under "pub_trace", next to the raw span
     * attributes.
     */
    public final Map<String, Object> buildPublishAttrs(Trace trace, TraceSpan traceSpan) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> info = buildTrackParams(trace, traceSpan);
        map.put("pub_trace", GsonUtils.toJson(info));
        Map<String, Object> spanAttrs = traceSpan.spanAttrs;
        if (spanAttrs != null) {
            map.putAll(spanAttrs);
        }
        return map;
    }

    /**
     * Builds the event parameters, with span and trace details serialised as JSON under
     * "lm_tinfo".
     */
    public final Map<String, Object> buildTrackParams(Trace trace, TraceSpan traceSpan) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> trackInfo = new HashMap<>();
        /** {@link TraceSpan}的信息 */
        trackInfo.put("sid", traceSpan.spanId);
        trackInfo.put("sna", traceSpan.spanName);
        trackInfo.put("sdesc", traceSpan.spanDesc);
        trackInfo.put("sst", traceSpan.startTs);
        long dateNow = TimeUtils.currentMicros();
        // Converts microseconds to milliseconds: a start of 1,000,000 read at 1,250,000 gives 250.
        long spanElapsedTime = (dateNow - traceSpan.startTs) / 1000;
        trackInfo.put("set", dateNow);
        trackInfo.put("sdur", spanElapsedTime);
        trackInfo.put("sfb", TraceConfig.sAppInForeground ? 1 : 2);
        if (trace != null) {
            trackInfo.put("stid", trace.traceId);
            trackInfo.put("stnm", trace.traceName);
            String parentId = getGroupId(trace, traceSpan);
            trackInfo.put("spid", parentId);
        }
        params.put("lm_tinfo", GsonUtils.toJson(trackInfo));
        if (trace != null && !TextUtils.isEmpty(trace.traceName)) {
            params.put("tn", trace.traceName);
        }
        if (!TextUtils.isEmpty(traceSpan.spanName)) {
            params.put("sei", traceSpan.spanName);
        }
        params.put("lm_lv", traceSpan.logLevel);
        params.put("lm_ty", traceSpan.logType);
        // Later maps win on duplicate keys, so precedence is span, then group, then trace, then
        // global.
        Map<String, Object> attrs = mergeMaps(getGlobalAttrs(),
                trace != null ? trace.traceAttrs : null,
                getGroupAttrs(trace, traceSpan),
                traceSpan.spanAttrs);
        OnAttrsFilterCallback onAttrsFilterCallback = TraceConfig.sOnAttrsFilterCallback;
        Map<String, Object> filteredAttrs = onAttrsFilterCallback != null
                ? onAttrsFilterCallback.filter(attrs) : attrs;
        params.put("lm_att", GsonUtils.toJson(filteredAttrs));
        return params;
    }

    /**
     * Walks the stack from bottom to top, so upper groups override lower ones. For a "ge" span it
     * stops after the lowest group with that name, leaving out groups opened above it. Other spans
     * get every open group's attributes.
     */
    public final Map<String, Object> getGroupAttrs(Trace trace, TraceSpan traceSpan) {
        if (trace == null) {
            return null;
        }
        TraceGroupStack traceGroupStack = traceGroupStacks.get(trace.traceName);
        if (traceGroupStack == null) {
            return null;
        }
        List<TraceGroup> groups = traceGroupStack.getGroups();
        Map<String, Object> attrs = new HashMap<>();
        for (TraceGroup group : groups) {
            if (group == null) {
                continue;
            }
            if (group.groupAttrs != null && !group.groupAttrs.isEmpty()) {
                attrs.putAll(group.groupAttrs);
            }
            if (Objects.equals(traceSpan.logType, "ge")
                    && Objects.equals(group.groupName, traceSpan.spanName)) {
                break;
            }
        }
        return attrs;
    }

    /**
     * Gives a span's parent id. A normal span gets the top group's id. A "ge" or "gea" span gets
     * the id of the topmost group with its own name, which is the id of the "gs" span that opened
     * it. Returns null if there is no trace, no stack or no match.
     */
    public String getGroupId(Trace trace, TraceSpan traceSpan) {
        if (trace == null) {
            return null;
        }
        TraceGroupStack traceGroupStack = traceGroupStacks.get(trace.traceName);
        if (traceGroupStack == null) {
            return null;
        }
        if (!Objects.equals(traceSpan.logType, "ge")
                && !Objects.equals(traceSpan.logType, "gea")) {
            TraceGroup topGroup = traceGroupStack.peek();
            if (topGroup != null) {
                return topGroup.groupId;
            }
        } else {
            List<TraceGroup> groups = traceGroupStack.getGroups();
            // find until stack bottom
            for (int index = groups.size() - 1; index >= 0; index--) {
                TraceGroup group = groups.get(index);
                if (group == null) {
                    continue;
                }
                if (Objects.equals(group.groupName, traceSpan.spanName)) {
                    return group.groupId;
                }
            }
        }
        return null;
    }

    public final void removeTrace(String traceName) {
        traces.remove(traceName);
        traceGroupStacks.remove(traceName);
    }

    /**
     * Only TraceTrackImpl supplies a trace name; otherwise the name stays null, no trace is found
     * and no group stack is used.
     */
    public final void handleTrackSpan(BaseTrack trace, TraceSpan traceSpan) {
        String traceName = null;
        if (trace instanceof TraceTrackImpl) {
            traceName = ((TraceTrackImpl) trace).getTraceName();
        }
        // The trace is restarted before upload, so the "rs" span already carries the new trace and
        // uses its span attributes as trace attributes.
        if (Objects.equals(traceSpan.logType, "rs")) {
            startTrace(traceName, traceSpan.spanAttrs);
        }
        uploadSpan(traceName, traceSpan, null);
    }

    public final void uploadSpan(String traceName, TraceSpan traceSpan, Object arg) {
        Trace trace = traces.get(traceName);
        String btName = getBtName(traceSpan.logType);
        // Parameters are built before the stack changes. A "gs" span's parent is therefore the
        // enclosing group, and a "ge" span still sees its own group.
        Map<String, Object> trackParams = buildTrackParams(trace, traceSpan);
        if (Objects.equals(traceSpan.logType, "gs")) {
            pushGroup(traceName, traceSpan);
        } else if (Objects.equals(traceSpan.logType, "ge")) {
            closeGroupsUntil(traceName, traceSpan);
        } else if (Objects.equals(traceSpan.logType, "net") && arg != null) {
            trackParams.put("lm_net", arg.toString());
        } else if (Objects.equals(traceSpan.logType, "error_scene") && arg != null) {
            trackParams.put("lm_errsc_info", arg.toString());
        }
        // group end spans are not passed to the flow monitor
        if (!Objects.equals(traceSpan.logType, "ge")
                && !Objects.equals(traceSpan.logType, "gea")) {
            FlowMonitor.getInstance().trackWithData(traceSpan.spanName, buildTraceAttrs(trace, traceSpan));
        }
        // Checked after the stack changes and the flow monitor call, so blacklisted spans still
        // update both and are only kept from upload.
        if (TraceConfig.isBlackListed(traceName, traceSpan.spanName)) {
            return;
        }
        // A registered callback takes the place of both the Omega call and the log line.
        OnOmegaUploadCallback omegaUploadCallback = TraceConfig.sOnOmegaUploadCallback;
        if (omegaUploadCallback != null) {
            omegaUploadCallback.onUpload(btName, trackParams);
        } else {
            Omega.trackEvent(btName, trackParams);
            LogUtils.logTrack(btName, trackParams);
        }
    }

    /**
     * Sends under the caller's event name instead of a log-type name, skipping the blacklist and
     * flow monitor. Only a TraceTrack supplies the trace name.
     */
    public final void trackOmegaEvent(BaseTrack trace, String eventName, TraceSpan traceSpan) {
        String traceName = null;
        if (trace instanceof TraceTrack) {
            traceName = ((TraceTrack) trace).getTraceName();
        }
        Trace trackTrace = traces.get(traceName);
        Map<String, Object> eventAttrs = buildPublishAttrs(trackTrace, traceSpan);
        Omega.trackEvent(eventName, eventAttrs);
    }

    /**
     * Null maps are skipped and later maps override earlier keys. The capacity is the sum of the
     * input sizes, and the result is never null.
     */
    @SafeVarargs
    public final Map<String, Object> mergeMaps(Map<String, Object>... maps) {
        int size = 0;
        for (Map<String, Object> map : maps) {
            if (map != null) {
                size += map.size();
            }
        }
        Map<String, Object> mergedMap = new HashMap<>(size);
        for (Map<String, Object> map : maps) {
            if (map == null) {
                continue;
            }
            mergedMap.putAll(map);
        }
        return mergedMap;
    }

    /**
     * Creates the stack on first use; the group's id is the opening span's id.
     */
    public final void pushGroup(String traceName, TraceSpan traceSpan) {
        TraceGroupStack traceGroupStack = traceGroupStacks.get(traceName);
        if (traceGroupStack == null) {
            traceGroupStack = new TraceGroupStack();
            traceGroupStacks.put(traceName, traceGroupStack);
        }
        traceGroupStack.push(new TraceGroup(traceSpan.spanId, traceSpan.spanName, traceSpan.spanAttrs));
    }

    /**
     * Dropped when the SDK is disabled.
     */
    public void postTrackSpan(BaseTrack trace, TraceSpan traceSpan) {
        if (!LamboSDK.isEnabled()) {
            return;
        }
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = trace;
        msg.arg2 = traceSpan;
        sendMessage(msg);
    }

    public void postUploadSpan(String traceName, TraceSpan traceSpan, Object arg) {
        if (!LamboSDK.isEnabled()) {
            return;
        }
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = traceName;
        msg.arg2 = traceSpan;
        msg.arg3 = arg;
        sendMessage(msg);
    }

    /**
     * Unlike the other post methods, a disabled SDK still sends the event, straight away and with
     * only the span's own attributes.
     */
    public void postOmegaEvent(BaseTrack trace, String eventName, TraceSpan traceSpan) {
        if (!LamboSDK.isEnabled()) {
            Omega.trackEvent(eventName, traceSpan.spanAttrs);
            return;
        }
        Message msg = obtainMessage();
        msg.what = 4;
        msg.arg1 = trace;
        msg.arg2 = eventName;
        msg.arg3 = traceSpan;
        sendMessage(msg);
    }

    /**
     * List-backed stack: push adds at the end, and peek and pop return null on an empty stack
     * instead of throwing.
     */
    public static class TraceGroupStack {
        public List<TraceGroup> groups = new ArrayList<>();

        public List<TraceGroup> getGroups() {
            // Read-only view in push order, bottom first, which the group lookups rely on for
            // direction.
            return Collections.unmodifiableList(groups);
        }

        public TraceGroup peek() {
            if (groups.isEmpty()) {
                return null;
            } else {
                return groups.get(groups.size() - 1);
            }
        }

        public TraceGroup pop() {
            if (groups.isEmpty()) {
                return null;
            } else {
                return groups.remove(groups.size() - 1);
            }
        }

        public void push(TraceGroup group) {
            groups.add(group);
        }

        public int size() {
            return groups.size();
        }
    }
}
