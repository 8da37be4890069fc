/*
 * Callback interface that receives each routed request together with its final result.
 */
package com.didi.drouter.router;

/**
 * 全局结果回调监听
 */
public interface IGlobalListener {
    void onResult(Request request, Result result);
}
