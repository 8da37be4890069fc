package com.didichuxing.foundation.rpc;

/**
 * Makes calls of one protocol.
 *
 * @param <Req>  请求类型
 * @param <Resp> 响应类型
 */
public abstract class RpcClient<Req, Resp> {

    public abstract Rpc<Req, Resp> newRpc(Req request);

    /**
     * @return a builder that starts from this client's settings
     */
    public abstract Builder<Req, Resp> newBuilder();

    public abstract static class Builder<Req, Resp> {
        public abstract RpcClient<Req, Resp> build();
    }
}
