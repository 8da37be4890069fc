/* Stand-in for the payment SDKs' event tracker (outside code): each call of a(), getInstance(), getTracker()
 * or newEvent() starts one event; its setters (also called by their short names a/b/d/e/f) collect the
 * product, module, name, level, exception and attributes, and track()/report()/g() write it to the log. */
package com.didi.payment.base.tracker;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters overwrite their field, so the last call wins; setTag and setClassName both fill the
 * class attribute and setMethodName the method one. Unset fields print as null, and track, report
 * and g each write one info line with the exception, so calling them twice logs twice.
 */
public class PayTracker {
    private static final String TAG = "PayTracker";
    private String product;
    private String module;
    private String event;
    private String message;
    private String detail;
    private int level;
    private Throwable exception;
    private final Map<String, Object> attrs = new LinkedHashMap<>();

    public static PayTracker a() {
        return new PayTracker();
    }

    public static PayTracker getInstance() {
        return new PayTracker();
    }

    public static PayTracker getTracker() {
        return new PayTracker();
    }

    public static PayTracker newEvent() {
        return new PayTracker();
    }

    public PayTracker newErrorEvent(String event, String message, String detail) {
        return setEvent(event, message, detail);
    }

    public PayTracker b(String event, String message, String detail) {
        return setEvent(event, message, detail);
    }

    public PayTracker setEvent(String event, String message, String detail) {
        this.event = event;
        this.message = message;
        this.detail = detail;
        return this;
    }

    public PayTracker setEvent(String event) {
        this.event = event;
        return this;
    }

    public PayTracker setProduct(String product) {
        this.product = product;
        return this;
    }

    public PayTracker setTag(String tag) {
        return setClassName(tag);
    }

    public PayTracker setModule(String module) {
        this.module = module;
        return this;
    }

    public PayTracker f(String module) {
        return setModule(module);
    }

    public PayTracker setClassName(String className) {
        attrs.put("class", className);
        return this;
    }

    public PayTracker setMethodName(String methodName) {
        attrs.put("method", methodName);
        return this;
    }

    public PayTracker setException(Throwable e) {
        exception = e;
        return this;
    }

    public PayTracker d(Throwable e) {
        return setException(e);
    }

    public PayTracker setLevel(int level) {
        this.level = level;
        return this;
    }

    public PayTracker setErrorType(int level) {
        return setLevel(level);
    }

    public PayTracker e(int level) {
        return setLevel(level);
    }

    public PayTracker addParam(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public PayTracker addAttr(String key, Object value) {
        return addParam(key, value);
    }

    public PayTracker a(String key, Object value) {
        return addParam(key, value);
    }

    public PayTracker b(String key, Object value) {
        return addParam(key, value);
    }

    public void track() {
        Log.i(TAG, product + "/" + module + " " + event + " " + message + " " + detail + " level=" + level + " " + attrs, exception);
    }

    public void report() {
        track();
    }

    public void g() {
        track();
    }
}
