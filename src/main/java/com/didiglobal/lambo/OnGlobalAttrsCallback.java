/*
 * Callback interface that supplies a map of global attributes on request.
 */
package com.didiglobal.lambo;

import java.util.Map;

public interface OnGlobalAttrsCallback {

    /**
     * @return global attributes
     */
    Map<String, Object> getGlobalAttrs();
}
