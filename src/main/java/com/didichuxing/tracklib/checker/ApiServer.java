/*
 * Turns driving events, journey boundaries, GPS, sensor, risk and collision data into request
 * objects and hands them to HttpManager's static send and multipart-upload methods. Most methods
 * read the shared driverInfo field, which setDriverInfo replaces: it fills the identity part of
 * each request, and hasValidDriver decides whether a call goes out at all. reportDriverInfo uses
 * the Context stored by init to compare against and save driver preferences. Coordinates are
 * scaled to integer millionths and speeds to hundredths before sending. Larger payloads are
 * serialized, zipped with Utils.compressZip and attached as named StreamBody parts; if compression
 * returns null, the request is still sent, just without that file.
 */
package com.didichuxing.tracklib.checker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.common.DriverInfo;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.component.http.ResponseBean;
import com.didichuxing.tracklib.component.http.listener.IHttpListener;
import com.didichuxing.tracklib.component.http.listener.SuccessHttpListener;
import com.didichuxing.tracklib.component.http.model.StreamBody;
import com.didichuxing.tracklib.component.http.model.request.CollisionReportRequest;
import com.didichuxing.tracklib.component.http.model.request.DistractionEndRequest;
import com.didichuxing.tracklib.component.http.model.request.DistractionExemptRequest;
import com.didichuxing.tracklib.component.http.model.request.DistractionStartRequest;
import com.didichuxing.tracklib.component.http.model.request.DriverInfoReportRequest;
import com.didichuxing.tracklib.component.http.model.request.GpsUploadRequest;
import com.didichuxing.tracklib.component.http.model.request.GpsWithImuUploadRequest;
import com.didichuxing.tracklib.component.http.model.request.JoltDataRequest;
import com.didichuxing.tracklib.component.http.model.request.JoltReportResquest;
import com.didichuxing.tracklib.component.http.model.request.JourneyStartRequest;
import com.didichuxing.tracklib.component.http.model.request.JourneyStopRequest;
import com.didichuxing.tracklib.component.http.model.request.RiskReportRequest;
import com.didichuxing.tracklib.component.http.model.request.SafeRideCallRequest;
import com.didichuxing.tracklib.component.http.model.request.SafeRidePointsRequest;
import com.didichuxing.tracklib.component.http.model.request.UploadRiskRequest;
import com.didichuxing.tracklib.component.http.model.response.DistractionStartReponse;
import com.didichuxing.tracklib.component.http.model.response.GpsUploadResponse;
import com.didichuxing.tracklib.component.http.model.response.GpsWithImuUploadResponse;
import com.didichuxing.tracklib.component.http.model.response.JoltDataResponse;
import com.didichuxing.tracklib.component.http.model.response.KopTimeResponse;
import com.didichuxing.tracklib.component.http.model.response.ReportCollisionResponse;
import com.didichuxing.tracklib.model.DistractionEvent;
import com.didichuxing.tracklib.model.GpsImuData;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.RiskData;
import com.didichuxing.tracklib.ride.pojos.RideCallRecord;
import com.didichuxing.tracklib.ride.pojos.RideOverSpeedRecord;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口
 */
public class ApiServer {
    public static final String TAG = "ApiServer";
    /**
     * Stored by init; reportDriverInfo passes it to the saved-preference checks and to
     * saveToPrefs.
     */
    public Context context;

    /**
     * Driver whose identity is copied into most requests; hasValidDriver inspects it before those
     * requests are built.
     */
    public DriverInfo driverInfo;

    /**
     * 经纬度缩放精度
     */
    public static final int COORDINATE_ACCURACY_MILLION = 1000000;

    public static final int ACCELERATION_ACCURACY = 1000;

    /**
     * 速度数据缩放精度
     */
    public static final int SPEED_ACCURACY_HUNDRED = 100;


    /**
     * 获取凹坑位置信息
     */
    public void requestJoltData(int cityId, String version, int needPatch, final IHttpListener<JoltDataResponse> listener) {
        // Position comes from HttpManager's static lat/lng, not from any argument, so it is
        // whatever HttpManager last recorded.
        JoltDataRequest request = new JoltDataRequest();
        request.lat = HttpManager.lat;
        request.lng = HttpManager.lng;
        // An empty version and a cityId of -1 both leave the request's own default in place
        // instead of sending that value.
        if (!TextUtils.isEmpty(version)) {
            request.version = version;
        }
        if (cityId != -1) {
            request.cityId = cityId;
        }
        request.dState = needPatch;
        // The anonymous TypeToken subclass keeps the generic type, so the reply can be parsed as
        // ResponseBean<JoltDataResponse> despite erasure.
        Type type = new TypeToken<ResponseBean<JoltDataResponse>>() {
        }.getType();
        // Sent against interface version "1.0.1"; the listener receives the parsed response.
        HttpManager.sendRequestVersioned(request, listener, type, "1.0.1");
    }

    /**
     * Stores the Context and initializes HttpManager with it; reportDriverInfo relies on this
     * stored Context.
     */
    public void init(Context context) {
        this.context = context;

        HttpManager.init(context);
    }

    public final boolean hasValidDriver() {
        // A driver passes only if it is non-null, its prefixed id is non-empty and is neither the
        // text "0" nor the text "null", and its bizType is above zero; for example id "0" with
        // bizType 1 fails, as does a real id with bizType 0.
        return driverInfo != null && !TextUtils.isEmpty(driverInfo.getPrefixedDriverId())
                && !TextUtils.equals(driverInfo.getPrefixedDriverId(), "0") && !TextUtils.equals(driverInfo.getPrefixedDriverId(), "null")
                && driverInfo.getBizType() > 0;
    }

    public boolean isValidDriver(DriverInfo driverInfo) {
        // Same checks as hasValidDriver, but on the given driver instead of the field, so a caller
        // can test a driver that has not been set.
        return driverInfo != null && !TextUtils.isEmpty(driverInfo.getPrefixedDriverId())
                && !TextUtils.equals(driverInfo.getPrefixedDriverId(), "0") && !TextUtils.equals(driverInfo.getPrefixedDriverId(), "null")
                && driverInfo.getBizType() > 0;
    }

    public void reportDistraction(DistractionEvent event) {
        // Passing a null oid means the phone IMU attachment is never added, even when the event
        // carries IMU data.
        reportDistractionInJourney(event, null);
    }

    public void reportDistractionInJourney(DistractionEvent event, String oid) {
        // Reports with the current driverInfo field; doReportDistraction itself does not check
        // validity.
        doReportDistraction(event, oid, driverInfo);
    }

    public void doReportDistraction(DistractionEvent event, String oid, DriverInfo driverInfo) {
        DistractionEndRequest request = new DistractionEndRequest(driverInfo);
        request.context = event.getContext();
        request.distractionFlag = event.getDistractionFlag();
        request.st = event.getStartTime();
        request.et = event.getEt();
        request.event = event.getEvent();
        request.subEvent = event.getSubEvent();
        // Degrees are multiplied by 1,000,000 and cast, which truncates toward zero: 116.397428
        // becomes 116397428, and any fraction of a millionth is dropped.
        request.lat = (int) (event.getLat() * COORDINATE_ACCURACY_MILLION);
        request.lng = (int) (event.getLng() * COORDINATE_ACCURACY_MILLION);
        request.eLat = (int) (event.getELat() * COORDINATE_ACCURACY_MILLION);
        request.eLng = (int) (event.getELng() * COORDINATE_ACCURACY_MILLION);
        request.gpsCnt = event.getLocationCount();
        request.extra = event.getExtra();

        JSONObject distractionJson = new JSONObject();
        // A JSONException is only printed; keys added before the failure stay in the object and
        // the upload still goes ahead.
        try {
            distractionJson.put("gpsList", new JSONArray(event.getLocationsJson()));
            distractionJson.put("eventList", new JSONArray(event.getSubEventTypesJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] zipData;
        // Encoded with the platform default charset; the uncompressed length is kept in data for
        // the ratio log.
        byte[] data = distractionJson.toString().getBytes();
        final String zipJsonFileName = "distraction_json.zip";
        // The JSON is stored as distraction_json.txt inside the archive; a null result skips every
        // attachment, including sensor data, because that block is nested inside this check.
        zipData = Utils.compressZip(data, "distraction_json.txt");

        Map<String, StreamBody> fileList = new HashMap<>();
        if (zipData != null) {
            // The ratio is raw size over compressed size, so 10,000 bytes compressed to 2,000 logs
            // 5.0.
            L.logErrorTagged(TAG, "[reportDistraction] pack length: " + data.length + " compress length: " + zipData.length + " ratio: " + data.length * 1f / zipData.length);
            StreamBody streamFile = new StreamBody(zipData, zipData.length);
            streamFile.setFileName(zipJsonFileName);
            fileList.put("fileData", streamFile);

            // Sensor data is attached only when the event has IMU data and a journey oid was
            // given; it is serialized with the driver and oid and zipped separately as sensorData.
            if (event.getPhoneImuData() != null && oid != null) {
                data = event.getPhoneImuData().serialize(driverInfo, oid, false);
                final String name = "sensor_json.zip";
                zipData = Utils.compressZip(data, "sensor_json.txt");
                if (zipData != null) {
                    L.logErrorTagged(TAG, "[reportDistraction] sensor pack length: " + data.length + " compress length: " + zipData.length + " ratio: " + data.length * 1.0f / zipData.length);
                    StreamBody sensorFile = new StreamBody(zipData, zipData.length);
                    sensorFile.setFileName(name);
                    fileList.put("sensorData", sensorFile);
                }

                //上传后清除imu数据
                event.clearImuData();
            }
        }
        // Sent without a listener, and sent even when fileList is empty because compression
        // failed.
        HttpManager.uploadMultiData(request, fileList);
    }

    /**
     * exempt current journey from distraction detection
     */
    public void exemptDistraction(DriverInfo driverInfo) {
        // Uses the driver passed in rather than the field, and silently does nothing for an
        // invalid one.
        if (!isValidDriver(driverInfo)) {
            return;
        }
        DistractionExemptRequest request = new DistractionExemptRequest(driverInfo);
        // The timestamp is HttpManager's server time, not the device clock.
        request.ts = HttpManager.getServerTime();
        HttpManager.sendRequest(request);
    }

    /**
     * 上报分心事件
     */
    public void startDistraction(DistractionEvent event, JSONObject extraInfo, final IHttpListener<DistractionStartReponse> listener) {
        // No hasValidDriver check here, so the request is built from whatever driverInfo currently
        // holds.
        DistractionStartRequest request = new DistractionStartRequest(driverInfo);
        request.event = event.getEvent();
        request.lat = (int) (event.getLat() * COORDINATE_ACCURACY_MILLION);
        request.lng = (int) (event.getLng() * COORDINATE_ACCURACY_MILLION);
        request.ts = event.getStartTime();
        // Speed is scaled to hundredths and truncated: 12.345 becomes 1234.
        request.speed = (int) (event.getSSpeed() * SPEED_ACCURACY_HUNDRED);
        // Extra info travels as its JSON text; when null the request's extra field is left unset.
        if (extraInfo != null) {
            request.extra = extraInfo.toString();
        }
        Type type = new TypeToken<ResponseBean<DistractionStartReponse>>() {
        }.getType();
        HttpManager.sendRequestTyped(request, listener, type);
    }

    public void uploadGps(List<Location> locationList, final IHttpListener<GpsUploadResponse> listener) {
        if (!hasValidDriver()) {
            return;
        }
        Gson gson = new Gson();
        GpsUploadRequest request = new GpsUploadRequest(driverInfo);
        if (driverInfo != null) {
            request.coordinate = driverInfo.getCoordinate();
        }
        // The whole location list is serialized by Gson into a single JSON string field rather
        // than sent as a file.
        request.gps = gson.toJson(locationList);
        Type type = new TypeToken<ResponseBean<GpsUploadResponse>>() {
        }.getType();
        HttpManager.sendRequestTyped(request, listener, type);
    }

    public void uploadGpsWithImu(GpsImuData data, String journeyId, String riskBehavior, final IHttpListener<GpsWithImuUploadResponse> listener) {
        if (!hasValidDriver()) {
            return;
        }
        // Unlike the other uploads, the GPS/IMU bytes from toByteArray are attached as-is, without
        // zipping, under the file name GpsImuData.
        GpsWithImuUploadRequest request = new GpsWithImuUploadRequest(driverInfo);
        request.coordinate = driverInfo.getCoordinate();
        request.extraInfo = riskBehavior;
        byte[] payload = data.toByteArray(driverInfo, journeyId);
        StreamBody streamFile = new StreamBody(payload, payload.length);
        streamFile.setFileName("GpsImuData");
        Map<String, StreamBody> fileList = new HashMap<>();
        fileList.put("fileData", streamFile);
        Type type = new TypeToken<ResponseBean<GpsWithImuUploadResponse>>() {
        }.getType();
        // Multipart upload against interface version "1.0.0" with the typed response delivered to
        // the listener.
        HttpManager.uploadMultiDataVersioned(request, fileList, listener, type, false,"1.0.0");
    }

    /**
     * 上报开始行程行为
     */
    public void startJourney(String journeyId, long startTime) {
        if (!hasValidDriver()) {
            return;
        }
        JourneyStartRequest request = new JourneyStartRequest(driverInfo);
        request.journeyId = journeyId;
        // A non-positive start time leaves the request's default startTime in place.
        if (startTime > 0) {
            request.startTime = startTime;
        }
        HttpManager.sendRequest(request);
    }

    /**
     * 上报结束行程行为
     */
    public void stopJourney(String journeyId, long endTime) {
        if (!hasValidDriver()) {
            return;
        }
        JourneyStopRequest request = new JourneyStopRequest(driverInfo);
        // A non-positive end time leaves the request's default endTime, mirroring startJourney.
        if (endTime > 0) {
            request.endTime = endTime;
        }
        request.journeyId = journeyId;
        HttpManager.sendRequest(request);
    }

    public void reportCollision(int collisionSdkVersion, String raw, final IHttpListener<ReportCollisionResponse> listener) {
        if (!hasValidDriver()) {
            return;
        }
        CollisionReportRequest request = new CollisionReportRequest(driverInfo);
        request.collisionSdkVersion = collisionSdkVersion;
        // The raw collision text is zipped as collision_json.txt; on compression failure the
        // request goes out with no file part.
        byte[] data = raw.getBytes();
        byte[] zipData = null;
        final String zipJsonFileName = "collision_json_file.zip";
        zipData = Utils.compressZip(data, "collision_json.txt");

        Map<String, StreamBody> fileList = new HashMap<>();
        if (zipData != null) {
            L.logErrorTagged(TAG, "[reportCollision] pack length: " + data.length + " compress length: " + zipData.length + " ratio: " + data.length * 1f / zipData.length);
            StreamBody streamFile = new StreamBody(zipData, zipData.length);
            streamFile.setFileName(zipJsonFileName);
            fileList.put("fileData", streamFile);
        }

        Type type = new TypeToken<ResponseBean<ReportCollisionResponse>>() {
        }.getType();
        // Unlike the other zipped uploads, this one reports its parsed response to the listener.
        HttpManager.uploadMultiDataTyped(request, fileList, listener, type);
    }

    public void reportDriverInfo() {
        if (!hasValidDriver()) {
            return;
        }

        // Skips the request when both the coordinate and the country already match what was saved
        // in preferences, so unchanged driver info is reported once.
        if (driverInfo.matchesSavedCoordinate(context) && driverInfo.matchesSavedCountry(context)) {
            return;
        }

        DriverInfoReportRequest request = new DriverInfoReportRequest(driverInfo);
        request.country = driverInfo.getCountry();
        request.coordinate = driverInfo.getCoordinate();
        // Preferences are saved only in onSuccess, so after a failed request the saved values
        // still differ and the next call sends again.
        HttpManager.sendRequestTyped(request, new SuccessHttpListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                driverInfo.saveToPrefs(context);
            }
        }, null);
    }

    /**
     * 上报颠簸
     */
    public void reportJolt(String oid, String gps, String version, int cityId, int needPatch, int warnType) {
        if (!hasValidDriver()) {
            return;
        }
        JoltReportResquest request = new JoltReportResquest(driverInfo);
        // Position again comes from HttpManager's static lat/lng; cityId is sent as given, without
        // the -1 filter used in requestJoltData.
        request.lat = HttpManager.lat;
        request.lng = HttpManager.lng;
        request.oid = oid;
        request.bumpGeo = gps;
        request.bumpDataVersion = version;
        request.cityId = cityId;
        request.dState = needPatch;
        request.warnType = warnType;

        // Fire-and-forget: no listener and no response type, against interface version "1.0.1".
        HttpManager.sendRequestVersioned(request, null, null, "1.0.1");
    }

    public void uploadRiskBehavior(double lat, double lng, int riskType, float riskConfidence, String data, String extra, String moduleVersion) {
        if (!hasValidDriver()) {
            return;
        }
        RiskReportRequest request = new RiskReportRequest(driverInfo);

        // Scaled to integer millionths the same way as the distraction coordinates.
        request.latInt = (int) (lat * COORDINATE_ACCURACY_MILLION);
        request.lngInt = (int) (lng * COORDINATE_ACCURACY_MILLION);
        request.riskBehavior = riskType;
        request.riskConfidence = riskConfidence;
        request.extraInfo = extra;
        request.moduleVersion = moduleVersion;

        // Empty or null data sends a plain request; otherwise the data is zipped and sent as a
        // multipart upload, which still goes out without the file if compression fails.
        if (TextUtils.isEmpty(data)) {
            HttpManager.sendRequest(request);
        } else {
            byte[] datas = data.getBytes();
            byte[] zipData = null;
            final String zipJsonFileName = "sc_json_file.zip";
            zipData = Utils.compressZip(datas, "sc_json.txt");
            Map<String, StreamBody> fileList = new HashMap<>();

            if (zipData != null) {
                L.logErrorTagged(TAG, "[uploadRiskBehaviorData] raw length: " + datas.length + " compress length: " + zipData.length + " ratio: " + datas.length * 1f / zipData.length);
                final StreamBody streamFile = new StreamBody(zipData, zipData.length);
                streamFile.setFileName(zipJsonFileName);
                fileList.put("fileData", streamFile);
            }
            HttpManager.uploadMultiData(request, fileList);
        }
    }

    public void setDriverInfo(@NonNull DriverInfo driverInfo) {
        // Replaces the driver used by every later request that reads the field; it does not itself
        // send anything.
        this.driverInfo = driverInfo;
    }

    public void requestKopTimeDefault() {
        // Syncs server time with no listener, so the result is not reported back to the caller.
        requestKopTime(null);
    }

    public void requestKopTime(final IHttpListener<KopTimeResponse> listener) {
        HttpManager.syncKopTime(listener);
    }

    public void uploadRiskData(RiskData sensorData, RiskData gpsData, int triggerType, int riskType, Location location) {
        if (!hasValidDriver()) {
            return;
        }
        // Sensor and GPS data are wrapped in one package and serialized together into a single
        // zipped JSON file.
        UploadRiskRequest.RiskDataPackage riskDataPackage = new UploadRiskRequest.RiskDataPackage();
        riskDataPackage.sensors = sensorData;
        riskDataPackage.gps = gpsData;

        final String zipJsonFileName = "sc_json_file.zip";
        byte[] zipData;
        byte[] data = new Gson().toJson(riskDataPackage).getBytes();
        zipData = Utils.compressZip(data, "sc_json.txt");
        Map<String, StreamBody> fileList = new HashMap<>();

        if (zipData != null) {
            L.logErrorTagged(TAG, "[uploadRiskData] pack length: " + data.length + " compress length: " + zipData.length + " ratio: " + data.length * 1f / zipData.length);
            StreamBody streamFile = new StreamBody(zipData, zipData.length);
            streamFile.setFileName(zipJsonFileName);
            fileList.put("fileData", streamFile);

        }
        UploadRiskRequest request = new UploadRiskRequest(driverInfo);
        request.triggerType = triggerType;
        request.riskType = riskType;
        // Without a location the request keeps its default latInt and lngInt.
        if (location != null) {
            request.latInt = (int) (location.getLatitude() * COORDINATE_ACCURACY_MILLION);
            request.lngInt = (int) (location.getLongitude() * COORDINATE_ACCURACY_MILLION);
        }
        HttpManager.uploadMultiData(request, fileList);
    }

    public void reportRideCalls(String did, List<RideCallRecord> callRecords) {
        // Only a list of exactly three call records is sent; any other size, or null, is dropped
        // silently.
        if (callRecords == null || callRecords.size() != 3) {
            return;
        }
        // No driver validity check: the driver id comes only from the did argument.
        SafeRideCallRequest request = new SafeRideCallRequest();
        request.did = did;
        request.callEvents = new Gson().toJson(callRecords);
        Type type = new TypeToken<ResponseBean<Void>>() {}.getType();
        HttpManager.sendRequestTyped(request, null, type);
    }

    public void reportOverSpeedPoints(String did, List<RideOverSpeedRecord> points) {
        // A null or empty list sends nothing; otherwise all points go as one JSON string with no
        // listener.
        if (points == null || points.isEmpty()) {
            return;
        }
        SafeRidePointsRequest request = new SafeRidePointsRequest();
        request.did = did;
        request.rideEvents = new Gson().toJson(points);
        Type type = new TypeToken<ResponseBean<Void>>() {}.getType();
        HttpManager.sendRequestTyped(request, null, type);
    }
}
