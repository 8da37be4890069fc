package com.didiglobal.express.driver.doorgod;

import java.util.Map;

/**
 * Receives the result map built by OcrUtils.open; "result" may be absent.
 */
public interface OcrCallback {

    /**
     * code:返回码
     * message:返回码描述
     * result:详细认证信息
     * @param maps
     */
    void onResult(Map<String, Object> maps);
}
