/*
 * Contract for an asynchronous store of Request rows, with read results delivered through
 * Callback.
 */
package com.didichuxing.tracklib.cache.database;

import android.content.Context;

import java.util.List;

public interface IDatabaseManager {

    void deleteRequest(Request request);

    void updateRequest(Request request);

    void deleteRequestById(String requestId);

    void insertRequest(Request request);

    void getAllRequests(Callback callback);

    void getTopRequests(int num, Callback callback);

    void getRequestsById(String requestId, Callback callback);

    void init(Context context);

    interface Callback {

        /**
         * Receives the result list; DatabaseManager calls it on the UI thread and skips it on
         * failure.
         */
        void onSuccess(List<Request> requestList);
    }
}
