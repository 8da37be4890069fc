package com.didiglobal.express.driver.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于放进 Bundle 的页面参数
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
