/*
 * Stores outgoing requests for later sending. insertRequest turns a BaseRequest into Gson JSON,
 * encrypts it with AESUtil and writes it as a Request row through the shared DatabaseManager.
 * Multipart byte bodies go to the KV store instead, each under a key hashed from the request's
 * createTime and its field name. deleteRequest undoes both: it removes the row and every KV entry
 * named in keyNames. Lookups and deletes by requestId pass through to the database manager, whose
 * callbacks arrive on the UI thread, and init must run first because the database manager drops
 * each read and write until it has a database.
 */
package com.didichuxing.tracklib.cache.cache;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.tracklib.cache.database.DatabaseManager;
import com.didichuxing.tracklib.cache.database.IDatabaseManager;
import com.didichuxing.tracklib.cache.database.Request;
import com.didichuxing.tracklib.component.http.model.StreamBody;
import com.didichuxing.tracklib.component.http.model.request.BaseRequest;
import com.didichuxing.tracklib.util.CipherUtils;
import com.didichuxing.tracklib.util.KVUtils;
import com.didichuxing.tracklib.util.L;
import com.google.gson.Gson;
import com.lorsavia.dss.utils.AESUtil;
import com.lorsavia.wanxiang.jolt.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

public class CacheManager implements ICacheManager {

    public static final String TAG = "CacheManager";

    public final IDatabaseManager databaseManager;
    public final Gson gson;

    /**
     * Returns the one shared instance, which the JVM creates when Holder is first initialized on
     * the first call here.
     */
    public static ICacheManager getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {

        public static final CacheManager instance = new CacheManager();

        public static CacheManager getInstance() {
            return instance;
        }
    }

    /**
     * Binds to the DatabaseManager singleton, so every CacheManager call reaches the same database
     * and executor.
     */
    private CacheManager() {
        this.databaseManager = DatabaseManager.getInstance();
        this.gson = new Gson();
    }

    @Override
    public void deleteRequest(final Request request) {
        if (request == null) return;

        L.logTagged(TAG, "deleteRequest, api: " + request.api);

        // The row delete is queued on the database executor, while the KV removals below run at
        // once on the calling thread.
        databaseManager.deleteRequest(request);

        if (!TextUtils.isEmpty(request.keyNames)) {
            // Empty pieces from the split, such as the one after a trailing comma, are skipped
            // below.
            final String[] keyNameArray = request.keyNames.split(",");
            for (final String keyName : keyNameArray) {
                if (TextUtils.isEmpty(keyName)) continue;

                // KV entries are stored under a hash of the request's creation time and the field name
                final String key = CipherUtils.md5Utf8(request.createTime + keyName);

                // The key must match the one insertRequest built, or the stored bytes are never
                // found; for example, createTime 123 and field photo both times give the md5 of
                // "123photo".
                KVUtils.remove(key);

                L.logTagged(TAG, "KV remove, key: " + key);
            }
        }
    }

    @Override
    public void updateRequest(Request request) {
        if (request == null) return;

        L.logTagged(TAG, "updateRequest, api: " + request.api);

        // Writes the row as given, matched by its id; KV entries are left untouched.
        databaseManager.updateRequest(request);
    }

    @Override
    public void insertRequest(final BaseRequest baseRequest, final Map<String, StreamBody> multiData) {
        if (baseRequest == null) return;

        L.logTagged(TAG, "insertRequest, api: " + baseRequest.getApi());

        // The row copies the scheduling fields from baseRequest and starts with retryCount 0.
        final Request request = new Request();
        request.createTime = baseRequest.createTime;
        request.api = baseRequest.getApi();
        // The whole BaseRequest is stored as encrypted JSON, and the database manager's read
        // methods decrypt it before handing rows out.
        request.json = AESUtil.encrypt(gson.toJson(baseRequest));
        request.requestId = baseRequest.getRequestId();
        request.priority = baseRequest.getPriority();
        request.retryCount = 0;
        request.maxRetryCount = baseRequest.getMaxRetryCount();
        request.retryInterval = baseRequest.getRetryInterval();

        if (multiData != null && !multiData.isEmpty()) {

            int index = 0;
            for (final Map.Entry<String, StreamBody> entry : multiData.entrySet()) {
                final String fieldName = entry.getKey();
                final StreamBody streamBody = entry.getValue();

                // An entry with no field name or no bytes is skipped entirely: it adds nothing to
                // keyNames or fileNames and does not advance index.
                if (TextUtils.isEmpty(fieldName) || streamBody == null ||
                        streamBody.getBytes() == null) continue;

                // Uses the same key formula as deleteRequest; two requests with the same
                // createTime and field name would share one KV slot.
                final String key = CipherUtils.md5Utf8(request.createTime + fieldName);

                KVUtils.putBytes(key, streamBody.getBytes());

                L.logTagged(TAG, "KV put, key: " + key);

                // field and file names are kept as comma-separated lists
                if (index > 0) {
                    // Both lists get a comma together, so slot n in fileNames belongs to field n
                    // in keyNames; for example, field a with file x.jpg followed by field b with
                    // no file name adds a and x.jpg, then ,b and a bare comma.
                    request.keyNames += ",";
                    request.fileNames += ",";
                }

                request.keyNames += fieldName;

                final String fileName = streamBody.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    request.fileNames += fileName;
                }

                index++;
            }
        }

        // Queued on the database executor; the KV bytes above are already written even if this
        // insert later fails.
        databaseManager.insertRequest(request);
    }

    @Override
    public void saveRequest(BaseRequest baseRequest) {
        // Same as insertRequest with no multipart data, so no KV entries are written.
        insertRequest(baseRequest, null);
    }

    @Override
    public void deleteRequests(BaseRequest baseRequest) {
        if (baseRequest == null) return;

        // Runs asynchronously: the matching rows arrive on the UI thread, and each one goes
        // through deleteRequest so its KV entries are cleared too. Their json is already
        // decrypted, which does not matter because rows are deleted by id.
        databaseManager.getRequestsById(baseRequest.getRequestId(), new IDatabaseManager.Callback() {
            @Override
            public void onSuccess(List<Request> requestList) {
                if (CollectionUtils.isEmpty(requestList)) return;

                for (final Request request : requestList) {
                    deleteRequest(request);
                }
            }
        });
    }

    @Override
    public void getTopRequests(final int num, final IDatabaseManager.Callback callback) {
        // A non-positive count or a missing callback is dropped without any call back.
        if (num <= 0 || callback == null) return;
        databaseManager.getTopRequests(num, callback);
    }

    @Override
    public void getRequests(final BaseRequest baseRequest, final IDatabaseManager.Callback callback) {
        if (baseRequest == null || callback == null) return;
        databaseManager.getRequestsById(baseRequest.getRequestId(), callback);
    }

    @Override
    public void init(final Context context) {
        // Must run before any other call; until it succeeds, the database manager ignores each
        // read and write.
        databaseManager.init(context);
    }
}
