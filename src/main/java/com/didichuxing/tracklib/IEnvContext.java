package com.didichuxing.tracklib;

import java.util.Map;

/**
 * Overrides of the KOP gateway url and headers (Env.applyEnvContext).
 */
public interface IEnvContext {

    String getUrlKop();

    Map<String, String> getKopHeaders();
}
