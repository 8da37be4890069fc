/*
 * Records the one answer a module gives to a React Native promise so a test can read it back.
 * resolve stores its value, and every reject overload passes into record whatever code, message
 * and throwable it has, leaving the rest null.
 */
package com.didi.drn.turbo;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/** A promise that records how a module answered it. */
public class RecordingPromise implements Promise {
    public Object resolved;
    public String code;
    public String message;
    public Throwable throwable;
    /**
     * Counts resolves and rejects alike, so a test can tell one answer from none or from a second
     * one.
     */
    public int answers;

    @Override public void resolve(Object value) { resolved = value; answers++; }
    @Override public void reject(String code, String message) { record(code, message, null); }
    @Override public void reject(String code, Throwable t) { record(code, null, t); }
    @Override public void reject(String code, String message, Throwable t) { record(code, message, t); }
    @Override public void reject(Throwable t) { record(null, null, t); }
    /**
     * The userInfo map is dropped here and in each overload that takes one.
     */
    @Override public void reject(Throwable t, WritableMap userInfo) { record(null, null, t); }
    @Override public void reject(String code, WritableMap userInfo) { record(code, null, null); }
    @Override public void reject(String code, Throwable t, WritableMap userInfo) { record(code, null, t); }
    @Override public void reject(String code, String message, WritableMap userInfo) { record(code, message, null); }
    @Override public void reject(String code, String message, Throwable t, WritableMap userInfo) { record(code, message, t); }
    @Override public void reject(String message) { record(null, message, null); }

    /**
     * All three fields are overwritten together, so a later reject leaves no trace of an earlier
     * one; a resolve does not clear them.
     */
    private void record(String code, String message, Throwable t) {
        this.code = code;
        this.message = message;
        this.throwable = t;
        answers++;
    }
}
