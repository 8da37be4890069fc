// Stand-in for the POI SDK (its server is not available): its answer listener.
package com.sdk.poibase.model;

import java.io.IOException;

public interface IHttpListener<T> {
    void onSuccess(T result);

    void onFail(IOException e);
}
