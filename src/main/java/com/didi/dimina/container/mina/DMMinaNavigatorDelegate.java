/*
 * Pairs one fixed navigator with two JSON option objects that callers set and read later. Both
 * options stay null until set, and nothing here reads them.
 */
package com.didi.dimina.container.mina;

import org.json.JSONObject;

/** A page stack's navigator with the options that its pages open with. */
public class DMMinaNavigatorDelegate {
    private final IDMNavigator navigator;
    private JSONObject extraOptions;
    private JSONObject extraShowOptions;

    public DMMinaNavigatorDelegate(IDMNavigator navigator) {
        // The navigator cannot change for the delegate's life; only the options can be replaced.
        this.navigator = navigator;
    }

    public IDMNavigator getNavigator() {
        return navigator;
    }

    public JSONObject getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(JSONObject extraOptions) {
        this.extraOptions = extraOptions;
    }

    public JSONObject getExtraShowOptions() {
        return extraShowOptions;
    }

    public void setExtraShowOptions(JSONObject extraShowOptions) {
        this.extraShowOptions = extraShowOptions;
    }
}
