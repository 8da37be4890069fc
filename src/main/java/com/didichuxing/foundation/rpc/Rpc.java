package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * One remote call: run it now (execute) or on a worker thread (enqueue).
 *
 * @param <Req>  请求类型
 * @param <Resp> 响应类型
 */
public interface Rpc<Req, Resp> {

    Req getRequest();

    Resp execute() throws IOException;

    /**
     * @return this call, so that it can be cancelled
     */
    Object enqueue(Callback<Req, Resp> callback);

    void cancel();

    interface Callback<Req, Resp> {

        void onSuccess(Resp response);

        void onFailure(Req request, IOException e);
    }
}
