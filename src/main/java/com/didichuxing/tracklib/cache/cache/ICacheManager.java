/*
 * Contract for the request cache that CacheManager implements: writing, updating and deleting
 * stored requests, plus asynchronous reads that answer through IDatabaseManager.Callback.
 */
package com.didichuxing.tracklib.cache.cache;

import android.content.Context;

import com.didichuxing.tracklib.cache.database.IDatabaseManager;
import com.didichuxing.tracklib.cache.database.Request;
import com.didichuxing.tracklib.component.http.model.StreamBody;
import com.didichuxing.tracklib.component.http.model.request.BaseRequest;

import java.util.Map;

public interface ICacheManager {

    void deleteRequest(Request request);

    void updateRequest(Request request);

    /**
     * multiData may be null or empty; its byte bodies are kept apart from the row.
     */
    void insertRequest(BaseRequest baseRequest, Map<String, StreamBody> multiData);

    void saveRequest(BaseRequest baseRequest);

    void deleteRequests(BaseRequest baseRequest);

    void getTopRequests(int num, IDatabaseManager.Callback callback);

    void getRequests(BaseRequest baseRequest, IDatabaseManager.Callback callback);

    void init(Context context);
}
