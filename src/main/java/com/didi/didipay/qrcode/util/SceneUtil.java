/*
 * Maps a scene code string to its SceneType constant.
 */
package com.didi.didipay.qrcode.util;

import com.didi.didipay.qrcode.SceneType;

public class SceneUtil {


    /**
     * Matching is exact and case-sensitive against "S001" through "S006". Any other value,
     * including null, falls through to return null, so callers must handle a null result.
     */
    public static SceneType toSceneType(String sceneCode) {
        if ("S001".equals(sceneCode)) {
            return SceneType.S001;
        }else if ("S002".equals(sceneCode)) {
            return SceneType.S002;
        }else if ("S003".equals(sceneCode)) {
            return SceneType.S003;
        }else if ("S004".equals(sceneCode)) {
            return SceneType.S004;
        }else if ("S005".equals(sceneCode)) {
            return SceneType.S005;
        }else if ("S006".equals(sceneCode)) {
            return SceneType.S006;
        }
        return null;
    }
}
