// Stand-in for the capture SDK's screen-recording detector of the colour plan: it keeps the
// states the check went through (1 colours started, 2 an unexpected face state) with their times,
// sent with the upload as JSON text.
package com.didi.safety.onesdk.helper;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class FaceRecordDetector {

    private final Context context;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private JSONArray states = new JSONArray();
    private int state;

    public FaceRecordDetector(Context context) {
        this.context = context;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public synchronized void reset(int state, String info) {
        this.state = state;
        states = new JSONArray();
    }

    public synchronized void onStateChanged(int state, String info) {
        this.state = state;
        JSONObject entry = new JSONObject();
        try {
            entry.put("state", state);
            entry.put("time", System.currentTimeMillis());
            if (info != null) {
                entry.put("info", info);
            }
        } catch (Exception ignored) {
        }
        states.put(entry);
    }

    /** {"state":last,"states":[{state,time[,info]},..]} */
    public synchronized String getRecordData() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("states", states);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
