/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.foundation.service.experiment;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/** Experiments are the remote toggles: an experiment is on when its toggle allows it. */
public class ExperimentService {
    public boolean hasExperiment(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle != null && toggle.allow();
    }

    private <T> T param(String experiment, String param, T defaultValue) {
        IToggle toggle = Apollo.getToggle(experiment);
        IExperiment exp = toggle == null ? null : toggle.getExperiment();
        if (exp == null) return defaultValue;
        T value = exp.getParam(param, defaultValue);
        return value == null ? defaultValue : value;
    }

    public Double getParam(String experiment, String param, Double defaultValue) {
        Object value = param(experiment, param, (Object) defaultValue);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String getParam(String experiment, String param, String defaultValue) {
        Object value = param(experiment, param, (Object) defaultValue);
        return value == null ? null : String.valueOf(value);
    }
}
