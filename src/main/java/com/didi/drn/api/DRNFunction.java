package com.didi.drn.api;

import org.json.JSONObject;

/**
 * JS方法、事件的声明者(实现者)，一般由Native供给，JS调用或守听，执行其中的代码
 */
public interface DRNFunction {
    /**
     * js调用后的响应者，执行内部的实现
     * @param params 供JS的调用携带的数据
     * @param callback 响应JS调用的回调
     */
    JSONObject invoke(JSONObject params, DRNFunctionCallback callback);
}
