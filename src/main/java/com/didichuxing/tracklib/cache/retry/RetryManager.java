/*
 * Replays HTTP requests that were saved to a local cache after earlier sends failed. A retry
 * starts either from one request, via cacheRequest, which looks up its cached record and schedules
 * a delayed resend, or as a batch of up to ten records when the network reconnects and the cache
 * feature is enabled. Each record holds an api name, a JSON body, retry counters and optional
 * comma-separated field keys and file names. retryByApi maps the api name to a request class, Gson
 * rebuilds the request, and sendRetry attaches any stored byte payloads before resending. Records
 * that have reached maxRetryCount are deleted instead of sent, and each attempt raises and saves
 * retryCount.
 */
package com.didichuxing.tracklib.cache.retry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.cache.cache.CacheManager;
import com.didichuxing.tracklib.cache.cache.ICacheManager;
import com.didichuxing.tracklib.cache.database.IDatabaseManager;
import com.didichuxing.tracklib.cache.database.Request;
import com.didichuxing.tracklib.cache.network.INetworkManager;
import com.didichuxing.tracklib.cache.network.NetworkManager;
import com.didichuxing.tracklib.component.http.ErrorBean;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.component.http.listener.IHttpListener;
import com.didichuxing.tracklib.component.http.model.StreamBody;
import com.didichuxing.tracklib.component.http.model.request.BaseRequest;
import com.didichuxing.tracklib.component.http.model.request.CollisionReportRequest;
import com.didichuxing.tracklib.component.http.model.request.DistractionEndRequest;
import com.didichuxing.tracklib.component.http.model.request.DistractionExemptRequest;
import com.didichuxing.tracklib.component.http.model.request.DriverInfoReportRequest;
import com.didichuxing.tracklib.component.http.model.request.GpsUploadRequest;
import com.didichuxing.tracklib.component.http.model.request.GpsWithImuUploadRequest;
import com.didichuxing.tracklib.component.http.model.request.JoltReportResquest;
import com.didichuxing.tracklib.component.http.model.request.JourneyStartRequest;
import com.didichuxing.tracklib.component.http.model.request.JourneyStopRequest;
import com.didichuxing.tracklib.component.http.model.request.KopTimeRequest;
import com.didichuxing.tracklib.component.http.model.request.RiskReportRequest;
import com.didichuxing.tracklib.component.http.model.request.RiskReportSeriesRequest;
import com.didichuxing.tracklib.component.http.model.request.UploadRiskRequest;
import com.didichuxing.tracklib.component.omega.OmegaHelper;
import com.didichuxing.tracklib.util.ApolloUtils;
import com.didichuxing.tracklib.util.CipherUtils;
import com.didichuxing.tracklib.util.KVUtils;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.UIThreadUtils;
import com.google.gson.Gson;
import com.lorsavia.wanxiang.jolt.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetryManager implements IRetryManager {

    public static final String TAG = "RetryManager";

    public final ICacheManager cacheManager;
    public final INetworkManager networkManager;
    /**
     * One Gson instance is reused to deserialize every cached JSON body in retryWithType.
     */
    public final Gson gson;

    /**
     * Registered by init, so a reconnect starts a batch retry only while the cache switch is on.
     * Disconnects need no handling, because every send path checks network availability again
     * before sending.
     */
    public final INetworkManager.NetworkStateListener networkStateListener = new INetworkManager.NetworkStateListener() {
        @Override
        public void onNetworkConnected() {
            if (ApolloUtils.isCacheEnabled()) {
                retryPendingRequests();
            }
        }

        @Override
        public void onNetworkDisconnected() {
        }

    };

    /**
     * Lazy holder: INSTANCE is built the first time Holder is touched, and JVM class
     * initialization makes that creation thread-safe without locks.
     */
    public static final class Holder {
        public static final RetryManager INSTANCE = new RetryManager();

        public static RetryManager get() {
            return INSTANCE;
        }
    }

    public static IRetryManager getInstance() {
        return Holder.get();
    }

    /**
     * Private, so only Holder creates the single instance, which then shares the cache and network
     * manager singletons.
     */
    private RetryManager() {
        cacheManager = CacheManager.getInstance();
        networkManager = NetworkManager.getInstance();
        gson = new Gson();
    }

    /**
     * 查询该请求的缓存记录，并按重试间隔延迟重试
     *
     * @param baseRequest BaseRequest实例
     */
    @Override
    public void cacheRequest(BaseRequest baseRequest) {
        if (null == baseRequest) {
            L.logTaggedNoThrow(TAG, "baseRequest is null");
            return;
        }

        cacheManager.getRequests(baseRequest, new IDatabaseManager.Callback() {
            @Override
            public void onSuccess(List<Request> records) {
                if (CollectionUtils.isEmpty(records)) {
                    return;
                }

                // Only the first record returned is considered, even if the query matched several.
                final Request request = records.get(0);
                // An exhausted record is removed instead of sent; for example, retryCount 3 with
                // maxRetryCount 3 deletes the cached request rather than making a fourth attempt.
                if (request.retryCount >= request.maxRetryCount) {
                    L.logTagged(TAG, "request retryCount >= maxRetryCount, api: " + request.api);
                    cacheManager.deleteRequests(baseRequest);
                    return;
                }

                // Network and queue checks run when the delayed task fires, not when it is
                // scheduled, because either may change during the retryInterval wait.
                UIThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!networkManager.isNetworkAvailable()) {
                            return;
                        }

                        // 网络请求已存在队列中
                        if (HttpManager.isPending(request.requestId)) {
                            L.logTagged(TAG, "request already in queue, api: " + request.api);
                            return;
                        }

                        sendRetry(baseRequest, request);
                    }
                }, request.retryInterval);
            }
        });
    }

    /**
     * 重试失败请求
     */
    @Override
    public void retryPendingRequests() {
        // This check avoids a cache query while offline. The callback checks again because
        // connectivity may drop before the query result arrives.
        if (!networkManager.isNetworkAvailable()) {
            return;
        }

        // 每次从缓存中取10条进行重试
        cacheManager.getTopRequests(10, new IDatabaseManager.Callback() {
            @Override
            public void onSuccess(List<Request> records) {
                if (CollectionUtils.isEmpty(records)) {
                    return;
                }

                if (!networkManager.isNetworkAvailable()) {
                    return;
                }

                // Records are handled one by one; skipping or deleting one does not stop the rest
                // of the batch.
                for (Request request : records) {
                    if (request.retryCount >= request.maxRetryCount) {
                        L.logTagged(TAG, "request retryCount >= maxRetryCount, api: " + request.api);
                        cacheManager.deleteRequest(request);
                        continue;
                    }

                    // 网络请求已存在队列中
                    if (HttpManager.isPending(request.requestId)) {
                        L.logTagged(TAG, "request already in queue, api: " + request.api);
                        continue;
                    }

                    retryByApi(request);
                }
            }
        });
    }

    /**
     * 根据api选择请求类型并重试
     *
     * @param request
     */
    public final void retryByApi(@NonNull Request request) {
        // An api name with no matching case leaves clazz null. retryWithType then logs and
        // returns, so that record is neither sent nor deleted here.
        Class<? extends BaseRequest> clazz = null;
        switch (request.api) {
            // 心跳
            case "pf.dss.heatbeat":
                clazz = GpsUploadRequest.class;
                break;
            // 行程开始
            case "pf.dss.startJourney":
                clazz = JourneyStartRequest.class;
                break;
            // 行程结束
            case "pf.dss.endJourney":
                clazz = JourneyStopRequest.class;
                break;
            // 带IMU数据的心跳
            case "pf.dss.heartbeatWithIMU":
                clazz = GpsWithImuUploadRequest.class;
                break;
            // 司机信息上报
            case "pf.dss.reportDriverInfo":
                clazz = DriverInfoReportRequest.class;
                break;
            // 风险行为上报
            case "pf.dss.reportRiskBehavior":
                clazz = RiskReportRequest.class;
                break;
            // 危险驾驶行为上报
            case "pf.dss.reportDrivingRisk":
                clazz = RiskReportSeriesRequest.class;
                break;
            // 分心豁免
            case "pf.dss.distractionExempt":
                clazz = DistractionExemptRequest.class;
                break;
            // 分心行为结束上报
            case "pf.dss.endDistraction":
                clazz = DistractionEndRequest.class;
                break;
            // 碰撞上报
            case "pf.dss.reportCollision":
                clazz = CollisionReportRequest.class;
                break;
            // 对时接口
            case "kop.time":
                clazz = KopTimeRequest.class;
                break;
            // 风险信息上传
            case "pf.dss.uploadRiskInfo":
                clazz = UploadRiskRequest.class;
                break;
            // 颠簸告警上报
            case "dss.xuanwu.b.reportBumpAlert":
                clazz = JoltReportResquest.class;
                break;
        }

        retryWithType(request, clazz);
    }

    public final <T extends BaseRequest> void retryWithType(@NonNull Request request, Class<T> classOfT) {
        if (null == classOfT) {
            L.logTaggedNoThrow(TAG, "classOfT is null");
            return;
        }

        // A parse or send failure deletes the record, so a body that cannot be rebuilt is dropped
        // rather than retried again.
        try {
            T retryRequest = gson.fromJson(request.json, classOfT);
            sendRetry(retryRequest, request);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            cacheManager.deleteRequest(request);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Without this call, network reconnects never trigger retryPendingRequests.
        networkManager.addNetworkStateListener(networkStateListener);
    }

    /**
     * 真正的重试执行
     *
     * @param baseRequest
     * @param retryRecord
     */
    public final void sendRetry(@NonNull final BaseRequest baseRequest, @NonNull final Request retryRecord) {
        // 文件内容参数
        Map<String, StreamBody> streamBodyMap = new HashMap<>();
        // 保证上报接口相应的文件信息不为空
        if (!TextUtils.isEmpty(retryRecord.keyNames)) {
            // 上传接口的参数名，以","分割
            String[] keyNames = retryRecord.keyNames.split(",");
            // 当前上传接口的文件名称，同样以","分割
            String[] fileNames = retryRecord.fileNames.split(",");
            // keyNames and fileNames are matched by index. For example, keys "img,audio" with file
            // names "a.jpg" give the img part the file name a.jpg and leave audio without one,
            // because of the length check below.
            for (int i = 0; i < keyNames.length; i++) {
                String keyName = keyNames[i];
                // 如果key为空，则该"数据"不需要做重试上传
                if (TextUtils.isEmpty(keyName)) {
                    continue;
                }

                // KV中的key由创建时间和keyName计算得出
                String uuid = CipherUtils.md5Utf8(retryRecord.createTime + keyName);
                // The stored payload key is the MD5 of createTime joined with keyName, so the same
                // record and field always map to the same stored entry.
                byte[] bytes = KVUtils.getBytes(uuid);
                L.logTagged(TAG, "KV get, key: " + uuid);

                // KV中无数据时移除该key
                if (null == bytes || bytes.length <= 0) {
                    // A missing or empty payload is removed and its field skipped. If every field
                    // is skipped, the map stays empty and the request goes out as a plain request
                    // with no files.
                    KVUtils.remove(uuid);
                    continue;
                }

                StreamBody streamBody = new StreamBody(bytes, bytes.length);
                // 文件名不为空时设置文件名
                if (i < fileNames.length && !TextUtils.isEmpty(fileNames[i])) {
                    streamBody.setFileName(fileNames[i]);
                }
                streamBodyMap.put(keyName, streamBody);
            }
        }

        L.logTagged(TAG, "request retry, api: " + retryRecord.api +
                ", retryCount: " + (retryRecord.retryCount + 1));

        // With no file parts the body is sent as an ordinary cached request; otherwise it goes as
        // a multipart upload carrying the collected streams.
        if (streamBodyMap.isEmpty()) {
            HttpManager.performRequestCached(baseRequest, new IHttpListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    L.logTagged(TAG, "request retry success, api: " + retryRecord.api);
                    // The reported attempt number is retryCount + 1 because the counter is raised
                    // only after dispatch; -1 fills the error-code slot on success.
                    OmegaHelper.trackRetryRequestResult(retryRecord.api, retryRecord.retryCount + 1, true, -1);
                }

                @Override
                public void onFailure(ErrorBean error) {
                    L.logTagged(TAG, "request retry failure, api: " + retryRecord.api);
                    OmegaHelper.trackRetryRequestResult(retryRecord.api, retryRecord.retryCount + 1, false, error.code);
                }
            }, true);
        } else {
            HttpManager.uploadMultiDataCached(baseRequest, streamBodyMap, new IHttpListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    L.logTagged(TAG, "request retry success, api: " + retryRecord.api);
                    OmegaHelper.trackRetryRequestResult(retryRecord.api, retryRecord.retryCount + 1, true, -1);
                }

                @Override
                public void onFailure(ErrorBean error) {
                    L.logTagged(TAG, "request retry failure, api: " + retryRecord.api);
                    OmegaHelper.trackRetryRequestResult(retryRecord.api, retryRecord.retryCount + 1, false, error.code);
                }
            }, true);
        }

        // The count rises as soon as the send is dispatched, not inside the listener callbacks, so
        // every attempt counts toward maxRetryCount whatever its outcome, and the updated count is
        // saved back to the cache.
        retryRecord.retryCount++;
        cacheManager.updateRequest(retryRecord);
    }

}
