package com.didi.greatwall.protocol;

import org.json.JSONObject;

/**
 * 流程返回结果监听
 */
public interface ComponentListener {
    /**
     * Result codes passed as type to onResult, ranging from 0 to 4.
     */
    int SUCCESS = 0;
    int FAIL = 1;
    int STOP = 2;
    int NEUTRAL = 3;
    int REQUEST_ERROR = 4;

    /**
     * 组件流程处理结果
     *
     * @param type 成功失败等结果
     * @param info 详细信息
     */
    void onResult(int type, JSONObject info);
}
