/*
 * Static helpers that read a remote toggle by id through the Apollo SDK: whether the toggle is
 * allowed, and a typed experiment value with a default supplied by the caller.
 */
package com.weltetor.didispeech;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class SpeechApolloUtil {
    public static final String Resample_apollo_tag = "Resample_apollo_tag";

    /**
     * 功能：判断当前开关状态
     * @return 返回true表示当前开关处于打开状态
     */
    public static boolean isToggleAllowed(String toggle_id) {
        return Apollo.n(toggle_id).a();
   }

    /**
     * 获取开关的配置内容
     */
    public static <T> T getExperimentValue(String Toggle_ID, String Experiment_ID, T default_value) {
        IToggle toggle = Apollo.n(Toggle_ID);
        // Returns default_value when the toggle or its experiment object is null, so callers get
        // their own default instead of null.
        if (toggle != null) {
            IExperiment experiment = toggle.c();
            if (experiment != null) {
                return experiment.b(Experiment_ID, default_value);
            }
        }
        return default_value;
    }
}
