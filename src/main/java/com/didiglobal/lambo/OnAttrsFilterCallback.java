package com.didiglobal.lambo;

import java.util.Map;

/**
 * Registered through LamboSDK.setAttrsFilterCallback, which stores it in TraceConfig.
 */
public interface OnAttrsFilterCallback {
    /**
     * filter attrs
     *
     * @param attrs original attrs
     * @return filtered attrs
     */
    Map<String, Object> filter(Map<String, Object> attrs);
}
