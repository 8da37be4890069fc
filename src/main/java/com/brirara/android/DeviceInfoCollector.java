/*
 * Builds the attribute list synchronously and hands it to the listener on the calling thread. Any
 * exception thrown during collection goes to onError, including one thrown from
 * onAttributesCollected itself.
 */
package com.brirara.android;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device attributes sent with an authentication, leaving out those on the exclude
 * list, and the SDK's security warning flags (SW03 emulator, SW04 debugger attached).
 */
class DeviceInfoCollector {

    interface AttributesListener {
        void onAttributesCollected(List<Attribute> attributes);

        void onError(Exception e);
    }

    private final Context context;
    private final List<String> excludeList;

    DeviceInfoCollector(Context context, List<String> excludeList) {
        this.context = context;
        this.excludeList = excludeList;
    }

    public void onCollectAttributes(AttributesListener listener) {
        try {
            List<Attribute> attributes = new ArrayList<>();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Excluded names still appear, with no value, so the same names come out in the same
            // order on every call.
            add(attributes, "C001", "Android");
            add(attributes, "C002", Build.MODEL);
            add(attributes, "C003", "Android");
            add(attributes, "C004", Build.VERSION.RELEASE);
            add(attributes, "C005", Locale.getDefault().toString());
            add(attributes, "C006", TimeZone.getDefault().getID());
            add(attributes, "C008", metrics.widthPixels + "x" + metrics.heightPixels);
            add(attributes, "A010", Build.MANUFACTURER);
            // Guarding FINGERPRINT against null keeps the emulator check below from throwing.
            String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
            // The warning flags bypass the exclude list and are always sent as "true" or "false".
            attributes.add(new Attribute("SW03", String.valueOf(fingerprint.startsWith("generic") || fingerprint.contains("emulator"))));
            attributes.add(new Attribute("SW04", String.valueOf(Debug.isDebuggerConnected())));
            listener.onAttributesCollected(attributes);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    /**
     * Example: with an exclude list of ["C002"], C002 becomes an Attribute whose value reports
     * hasValue() false. A null exclude list throws here, and the exception ends up in onError.
     */
    private void add(List<Attribute> attributes, String name, String value) {
        attributes.add(new Attribute(name, excludeList.contains(name) ? null : value));
    }
}
