/*
 * Adds stage/step error reports, Omega events with optional parameters, and link opening to the
 * base pay view listener.
 */
package com.didi.universal.pay.onecar.view.listener;

import java.util.Map;

public interface UniversalPayOneCarListener extends UniversalPayViewBaseListener {
    void reportError(int stage, int step, String message);

    void doOmegaEvent(String event);

    void doOmegaEvent(String event, Map<String, Object> params);

    void openLink(String url);
}
