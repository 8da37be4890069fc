/*
 * Serializes any object to a JSON string through GsonUtil, as a single static call.
 */
package com.didiglobal.express.driver.utils;

import com.didi.ph.foundation.impl.utils.GsonUtil;

/**
 * 基于GSON的JSON工具
 */
public class JsonUtils {

    /**
     * 将一个对象转为JSON
     */
    public static String toJson(Object object) {
        return GsonUtil.toJson(object);
    }
}
