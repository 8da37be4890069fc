/*
 * Runs every read and write on the request table off the caller's thread. Each method checks its
 * arguments and that init has built the database, then queues the Room call on a shared executor.
 * Writes are fire-and-forget, and their exceptions are printed and swallowed. Reads decrypt each
 * row's json in place on the worker thread, then hand the list to the callback on the UI thread;
 * on failure the callback is never called. init must run first, because until then each read and
 * write logs and returns.
 */
package com.didichuxing.tracklib.cache.database;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.ThreadUtils;
import com.didichuxing.tracklib.util.UIThreadUtils;
import com.lorsavia.dss.utils.AESUtil;
import com.lorsavia.dss.utils.StringUtils;

import java.util.List;
import java.util.concurrent.Executor;

public class DatabaseManager implements IDatabaseManager {

    public static final String TAG = "DatabaseManager";

    public final Executor executor;
    /**
     * Null until init builds it; each method checks it twice, once before queuing and again on the
     * worker thread.
     */
    public SecurityDatabase database;

    /**
     * Single shared instance, created through Holder on the first call.
     */
    public static IDatabaseManager getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {

        public static final DatabaseManager instance = new DatabaseManager();

        public static DatabaseManager getInstance() {
            return instance;
        }
    }

    private DatabaseManager() {
        // All queued work goes to this one executor from ThreadUtils, so whether tasks run in
        // order depends on that executor.
        this.executor = ThreadUtils.getExecutor();
    }

    @Override
    public void deleteRequest(final Request request) {
        // The same log line also covers a database that init has not built.
        if (request == null || database == null) {
            L.logTaggedNoThrow(TAG, "request is null");
            return;
        }

        // The caller returns at once; a failed delete is only printed and never reported back.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // Matches the row by its id only; the other fields of request are ignored.
                    database.requestDao().deleteRequest(request);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateRequest(final Request request) {
        if (request == null || database == null) {
            L.logTaggedNoThrow(TAG, "request is null");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // Rewrites every column of the row whose id equals request.id; if no row has
                    // that id, nothing changes.
                    database.requestDao().updateRequest(request);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteRequestById(final String requestId) {
        if (TextUtils.isEmpty(requestId) || database == null) {
            L.logTaggedNoThrow(TAG, "requestId is empty");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // Removes all rows that share this requestId, which can be more than one.
                    database.requestDao().deleteRequestById(requestId);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void insertRequest(final Request request) {
        if (request == null || database == null) {
            L.logTaggedNoThrow(TAG, "request is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // A constraint conflict throws because of INSERT OR ABORT, and the catch below
                    // swallows it, so the caller never learns that the row was not stored.
                    database.requestDao().insertRequest(request);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init(final Context context) {
        try {
            // Uses the application context so the database does not hold the passed-in context;
            // calling init again builds a new database and replaces this one.
            database = Room.databaseBuilder(context.getApplicationContext(), SecurityDatabase.class, "security_tracker_database").build();
        } catch (final Exception e) {
            // If building fails, database keeps its old value (null on the first init), and each
            // later read or write is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void getAllRequests(final Callback callback) {
        if (callback == null || database == null) {
            L.logTaggedNoThrow(TAG, "callback is null");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // An empty table gives an empty list, and the callback is still called with
                    // it.
                    final List<Request> requestList = database.requestDao().getAllRequests();

                    // stored payloads are encrypted; decrypt before handing them out
                    for (final Request request : requestList) {
                        if (!StringUtils.isEmpty(request.json)) {
                            // Decrypts in place on the worker thread so callers receive plain
                            // JSON; if decryption throws, the catch below drops the whole result
                            // and the callback never runs.
                            request.json = AESUtil.decrypt(request.json);
                        }
                    }

                    // Posts to the UI thread after the list is fully decrypted, and the worker
                    // does not touch the list again.
                    UIThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(requestList);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getTopRequests(final int num, final Callback callback) {
        if (num <= 0 || callback == null || database == null) {
            L.logTaggedNoThrow(TAG, "num is <= 0 or callback is null");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // Returns the rows with the highest priority first, at most num of them.
                    final List<Request> requestList = database.requestDao().getTopRequests(num);

                    for (final Request request : requestList) {
                        if (!StringUtils.isEmpty(request.json)) {
                            request.json = AESUtil.decrypt(request.json);
                        }
                    }

                    UIThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(requestList);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRequestsById(final String requestId, final Callback callback) {
        // An empty requestId is refused here, so the callback is not called at all, rather than
        // being called with an empty list.
        if (TextUtils.isEmpty(requestId) || callback == null || database == null) {
            L.logTaggedNoThrow(TAG, "requestId is empty or callback is null");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database == null) return;

                try {
                    // Returns the rows for one requestId; CacheManager.deleteRequests relies on
                    // this to find every row of a request.
                    final List<Request> requestList = database.requestDao().getRequestsById(requestId);

                    for (final Request request : requestList) {
                        if (!StringUtils.isEmpty(request.json)) {
                            request.json = AESUtil.decrypt(request.json);
                        }
                    }

                    UIThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(requestList);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
