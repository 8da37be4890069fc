/*
 * Holds speech-detection settings as a string-keyed parameter map plus a separate JSON object.
 * putParam and replaceParams write the map and always return 0.
 */
package com.weltetor.speechdetect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置设置管理器
 */
public class SpeechDetectConfig {


    public HashMap<String, Object> params = new HashMap<String, Object>();

    public JSONObject jsonConfig = new JSONObject();

    /**
     * 获得所有的数据
     */
    public Map<String, String> getParams() {
        // Returns a shallow copy, so changes the caller makes to the returned map leave the stored
        // map unchanged.
        return (Map) params.clone();
    }


    public int putParam(String key, String value) {
        this.params.put(key, value);
        return 0;
    }


    /**
     * 添加自定义json数据
     */
    public void setJsonConfig(JSONObject json) {
        // Keeps the caller's object itself, so later edits to it show through getJsonConfig.
        jsonConfig = json;
    }


    public int replaceParams(Map<String, Object> newParams) {
        this.params.clear();
        this.params.putAll(newParams);
        return 0;
    }

    public JSONObject getJsonConfig(){
        return jsonConfig;
    }
}
