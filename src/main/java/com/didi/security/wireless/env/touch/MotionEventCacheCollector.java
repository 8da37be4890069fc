/*
 * Keeps a bounded, process-wide buffer of touch event snapshots and hands them out as JSON.
 * Callers pass each MotionEvent with a page name to cacheEvent, which builds a TouchEventRecord
 * that shares a per-device TouchDeviceRecord. getMotionEvent later removes everything buffered and
 * serializes it, so each buffered event is reported at most once.
 */
package com.didi.security.wireless.env.touch;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public final class MotionEventCacheCollector {
    public static final int QUEUE_CAPACITY = 1000;

    /**
     * Holds at most QUEUE_CAPACITY records; once it is full, cacheEvent removes the head (the
     * oldest record) and offers the new one again, so the buffer tends toward the latest 1000
     * events.
     */
    public static final ArrayBlockingQueue<TouchEventRecord> eventQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    public static final ConcurrentHashMap<Integer, TouchDeviceRecord> deviceRecords = new ConcurrentHashMap<>();

    public static void clearEvents() {
        eventQueue.clear();
    }

    public static int getEventCount() {
        return eventQueue.size();
    }

    /**
     * Returns TouchDeviceRecord.EMPTY for an event with no device. Otherwise it builds a record
     * once per device id, and putIfAbsent makes racing callers share whichever record was stored
     * first.
     */
    public static TouchDeviceRecord getDeviceRecord(MotionEvent event) {
        InputDevice device = event.getDevice();
        if (device == null) {
            return TouchDeviceRecord.EMPTY;
        }

        int deviceId = device.getId();
        TouchDeviceRecord cached = deviceRecords.get(deviceId);
        if (cached != null) {
            return cached;
        }

        TouchDeviceRecord fresh = TouchDeviceRecord.fromInputDevice(device);
        TouchDeviceRecord existing = deviceRecords.putIfAbsent(deviceId, fresh);
        return existing != null ? existing : fresh;
    }

    public static void cacheEvent(MotionEvent event, String pageName) {
        if (event == null || event.getPointerCount() <= 0) {
            return;
        }

        TouchEventRecord record = TouchEventRecord.create(event, pageName, getDeviceRecord(event));
        if (eventQueue.offer(record)) {
            return;
        }

        // Queue full: drop the oldest and insert the newest.
        eventQueue.poll();
        eventQueue.offer(record);
    }

    public static JSONArray getMotionEvent() {
        JSONArray eventArray = new JSONArray();
        try {
            List<TouchEventRecord> snapshot = new ArrayList<>();
            eventQueue.drainTo(snapshot);
            for (TouchEventRecord record : snapshot) {
                eventArray.put(record.toJson());
            }
        } catch (Exception e) {
            eventArray.put("getMotionEvent get data error");
        }
        return eventArray;
    }
}
