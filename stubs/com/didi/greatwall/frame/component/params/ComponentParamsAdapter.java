/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.params.ComponentParamsAdapter:
 * per component (by alias), turns the run's bundle into init params and adapts the create bundle. */
package com.didi.greatwall.frame.component.params;

import android.os.Bundle;

import java.util.Map;

public interface ComponentParamsAdapter {
    Map<String, Object> buildParams(Bundle bundle);

    Bundle adapt(Bundle bundle);
}
