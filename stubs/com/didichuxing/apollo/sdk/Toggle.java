// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** A toggle as the server sent it. */
class Toggle implements IToggle {

    private final String name;
    private final boolean allow;
    private final int logRate;
    private final IExperiment experiment;

    Toggle(String name, boolean allow, int logRate, IExperiment experiment) {
        this.name = name;
        this.allow = allow;
        this.logRate = logRate;
        this.experiment = experiment;
    }

    /** From {"allow": true, "log_rate": 0, "test_key": "..", "params": {..}}. */
    static Toggle fromJson(String name, JSONObject o) {
        return new Toggle(name, o.optBoolean("allow", false), o.optInt("log_rate", 0),
                new Experiment(o.optJSONObject("params"), o.optString("test_key", "")));
    }

    @Override public String getName() { return name; }
    @Override public boolean allow() { return allow; }
    @Override public boolean a() { return allow(); }
    @Override public boolean QI() { return allow(); }
    @Override public IExperiment getExperiment() { return experiment; }
    @Override public IExperiment c() { return getExperiment(); }
    @Override public IExperiment QJ() { return getExperiment(); }
    @Override public IExperiment RN() { return getExperiment(); }
    @Override public int getLogRate() { return logRate; }

    @Override
    public JSONObject toJsonObject() {
        JSONObject o = experiment.toJsonObject();
        try {
            o.put("name", name);
            o.put("allow", allow);
            o.put("log_rate", logRate);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
