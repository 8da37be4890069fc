/*
 * Maps a business type to the name of the Apollo toggle that holds its open configuration, using
 * the parameters of the map toggle "tracks_open_config_map_android".
 */
package com.didichuxing.tracklib.model;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/***
 * 业务类型到Apollo开关配置名的映射
 */
public class ApolloOpenMap {

    public static final String PARA_NAME_OPEN_CONFIG_NAME = "config_apollo_name";

    public static final String PARA_NAME_IS_MUTI_BIZ = "isMutiBiz";

    public static final int MUTI_BIZ = 1;

    /**
     * Returns "" when the map toggle is missing, not allowed, has no experiment or has no name
     * parameter. When isMutiBiz is 1 the type is appended, so the name "tracks_open" with bizType
     * 3 gives "tracks_open_3". Otherwise every type shares the one name.
     */
    public static String getOpenConfigName(int bizType) {
        String apolloName = "";

        IToggle apollo =
                Apollo.getToggle("tracks_open_config_map_android");
        if (apollo != null && apollo.allow()) {
            IExperiment experiment = apollo.getExperiment();
            if (experiment != null) {
                apolloName = experiment.getParam(PARA_NAME_OPEN_CONFIG_NAME, "");
                if (!TextUtils.isEmpty(apolloName)) {
                    int isMutiBiz = experiment.getParam(PARA_NAME_IS_MUTI_BIZ, 0);
                    if (isMutiBiz == MUTI_BIZ) {
                        apolloName = apolloName + "_" + bizType;
                    }
                }
            }
        }
        return apolloName;
    }
}
