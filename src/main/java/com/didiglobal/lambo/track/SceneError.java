/*
 * Holds an error scene's description, tag, code and extra attributes in final fields. toString
 * encodes them as JSON under the short keys errsc, errtag, errcd and errext.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class SceneError {

    public static final String SPAN_ERROR_SCENE_CODE = "errcd";

    public static final String SPAN_ERROR_SCENE_DESC = "errsc";

    public static final String SPAN_ERROR_SCENE_EXT = "errext";

    public static final String SPAN_ERROR_SCENE_TAG = "errtag";

    public final String errorDesc;

    public final String errorTag;

    public final String errorCode;

    /**
     * Stored as given, not copied, so later changes to the caller's map show up in toString.
     */
    public final Map<String, Object> extraAttrs;

    public SceneError(String errDec, String errTag, String errCode, Map<String, Object> errExtra){
        errorDesc = errDec;
        errorTag = errTag;
        errorCode = errCode;
        extraAttrs = errExtra;
    }

    /**
     * Unlike NetworkInfo, every key is put even when its value is null. The extra map is stored as
     * the JSON string GsonUtils returns for it.
     */
    @Override
    public String toString() {
        Map<String, Object> sceneResult = new HashMap<>();
        sceneResult.put(SPAN_ERROR_SCENE_DESC, errorDesc);
        sceneResult.put(SPAN_ERROR_SCENE_TAG, errorTag);
        sceneResult.put(SPAN_ERROR_SCENE_CODE, errorCode);
        sceneResult.put(SPAN_ERROR_SCENE_EXT, GsonUtils.toJson(extraAttrs));
        return GsonUtils.toJson(sceneResult);
    }
}
