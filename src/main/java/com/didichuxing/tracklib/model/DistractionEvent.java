/*
 * Models one phone-distraction event, holding its start point, throttled location samples,
 * sub-event type changes, free-form JSON extras and optional GPS/IMU, light and proximity data.
 * The object is serialized whole with Gson into the driver SharedPreferences under a key chosen by
 * event type, and most mutators call save so the stored copy follows the in-memory one. create
 * seeds the event from a first location, and onLocationUpdate then adds samples no closer together
 * than gpsInterval in server time, up to gpsCount. The sensor add methods do nothing until
 * initImuData has built the data holder, and addSensorData also needs setCollectStart. Every
 * sensor add and clearImuData synchronize on lock.
 */
package com.didichuxing.tracklib.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.tracklib.common.Constants;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机干扰驾驶事件
 */
public class DistractionEvent implements OnLocationUpdateListener {

    @SerializedName("event")
    private int event;

    @SerializedName("st")
    private long st;

    @SerializedName("et")
    private long et;

    @SerializedName("eLat")
    private double eLat;

    @SerializedName("eLng")
    private double eLng;

    @SerializedName("gpsInterval")
    private int gpsInterval;

    @SerializedName("gpsCount")
    private int gpsCount;

    @SerializedName("extra")
    private String extra = "{}";

    /**
     * Stays -1 until updateFlag sets it.
     */
    @SerializedName("distractionFlag")
    private int distractionFlag = -1;

    /**
     * 计算最大速度时允许的定位精度上限
     */
    @SerializedName("speedAccuracy")
    private int speedAccuracy;

    @SerializedName("context")
    private String context;

    /**
     * gps记录时间
     */
    @SerializedName("lastLocationTime")
    private long lastLocationTime = 0;

    /**
     * 开始位置的纬度
     */
    @SerializedName("lat")
    private double lat;
    /**
     * 开始位置的经度
     */
    @SerializedName("lng")
    private double lng;
    /**
     * 位置信息
     */

    @SerializedName("locations")
    private List<LocationData> locations = new CopyOnWriteArrayList<>();


    @SerializedName("subEventTypes")
    private List<DistractionSubEventType> subEventTypes = new CopyOnWriteArrayList<>();


    @SerializedName("sSpeed")
    private double sSpeed;

    @SerializedName("subEvent")
    private int subEvent;

    /**
     * Compared as reportMaxInterval * 1000 against timestamp differences from mCollectStart in the
     * sensor add methods.
     */
    @SerializedName("reportMaxInterval")
    private int reportMaxInterval;

    /**
     * Null until initImuData and again after clearImuData; the add methods check it under lock.
     */
    @SerializedName("phoneImuData")
    private volatile GpsImuData mPhoneImuData;

    /**
     * While 0, addSensorData ignores all input.
     */
    @SerializedName("collectStart")
    private long mCollectStart = 0;

    @SerializedName("collectEnd")
    private long mCollectEnd = 0;

    public double getSSpeed() {
        return sSpeed;
    }

    /**
     * st is set to 0 here; a non-null location also becomes the start point, the start speed and
     * the first sample.
     */
    public static DistractionEvent create(int event, int subEvent, int speedAccuracy, int gpsInterval, int gpsCount, Location location, int reportMaxInterval) {
        DistractionEvent distractionEvent = new DistractionEvent();
        distractionEvent.setGpsInterval(gpsInterval);
        distractionEvent.setGpsCount(gpsCount);
        distractionEvent.setEvent(event);
        distractionEvent.setSt(0);
        distractionEvent.setSubEvent(subEvent);
        distractionEvent.setSpeedAccuracy(speedAccuracy);
        if (location != null) {
            distractionEvent.setLat(location.getLatitude());
            distractionEvent.setLng(location.getLongitude());
            distractionEvent.setSSpeed(location.getSpeed());
            distractionEvent.addLocationFirst(location);
        }

        distractionEvent.setReportMaxInterval(reportMaxInterval);

        return distractionEvent;

    }

    /**
     * Only the two known event types map to a preferences key; any other type gives an empty key,
     * which save and clearSp then use as is.
     */
    public final String getSpKey() {
        if (event == Constants.DistractionEventType.PHONE) {
            return Constants.SP_EVENT_PHONE;
        }
        if (event == Constants.DistractionEventType.BACKGROUND) {
            return Constants.SP_EVENT_BACKGROUND;
        }
        return "";
    }

    public long getStartTime() {
        return st;
    }

    public int getSubEvent() {
        return subEvent;
    }

    public List<DistractionSubEventType> getSubEventTypes() {
        return subEventTypes;
    }

    /**
     * Fewer than 3 entries give "". Runs of the same type are collapsed to their first entry, e.g.
     * types [2,2,3,3,2] become [2,3,2]; if every entry shares one type, e.g. [4,4,4], the last
     * entry is appended so the result holds both the first and the last.
     */
    public String getSubEventTypesJson() {
        if (subEventTypes == null || subEventTypes.size() < 3) {
            return "";
        }

        Gson gson = new Gson();

        List<DistractionSubEventType> result = new ArrayList<>();

        int lastType = -1;
        for (DistractionSubEventType subEvent : subEventTypes) {
            if (lastType == -1 || subEvent.type != lastType) {
                result.add(subEvent);
                lastType = subEvent.type;
            }
        }

        if (result.size() == 1) {
            result.add(subEventTypes.get(subEventTypes.size() - 1));
        }

        return gson.toJson(result);
    }

    /**
     * A negative minimum always fails; otherwise the event passes when et minus st is at least the
     * minimum.
     */
    public boolean isDurationReached(long minDuration) {
        return minDuration >= 0 && (et - st >= minDuration);
    }

    public boolean hasPhoneImuData() {
        return mPhoneImuData != null;
    }

    /**
     * Speeds are stored times 100 and truncated to int, so any speed below 0.01 counts as 0 here.
     */
    public boolean hasSpeed() {
        for (LocationData data : locations) {
            if (data.speed > 0) {
                return true;
            }
        }
        return false;
    }



    /**
     * A serialization error returns without writing, leaving the previously stored copy in place.
     */
    public void save(Context context) {

        String jsonString;
        try {
            jsonString = new Gson().toJson(this);
        } catch (Exception e) {
            return;
        }

        SharedPreferences.Editor edit = Utils.getDriverPrefsEditor(context);
        edit.putString(getSpKey(), jsonString);
        edit.apply();
    }

    public void setCollectEnd(long collectEnd) {
        mCollectEnd = collectEnd;
    }

    public void setCollectStart(long collectStart) {
        mCollectStart = collectStart;
    }

    public void updateFlag(Context context, int distractionFlag, String context1) {
        this.distractionFlag = distractionFlag;
        this.context = context1;
        save(context);
    }

    public void setELat(double lat) {
        this.eLat = lat;
    }

    public void setELng(double lng) {
        this.eLng = lng;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setGpsCount(int gpsCount) {
        this.gpsCount = gpsCount;
    }

    public void setGpsInterval(int gpsInterval) {
        this.gpsInterval = gpsInterval;
    }



    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * 设置最大上报间隔
     */
    public void setReportMaxInterval(int reportMaxInterval) {
        this.reportMaxInterval = reportMaxInterval;
    }

    public void setSSpeed(double SSpeed) {
        this.sSpeed = SSpeed;
    }

    public void setSpeedAccuracy(int speedAccuracy) {
        this.speedAccuracy = speedAccuracy;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setSubEvent(int subEvent) {
        this.subEvent = subEvent;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * With gpsInterval 5000 and the last sample at 10000, a call at server time 14000 is dropped
     * and one at 15000 is kept. With a null context the sample is kept in memory but not saved.
     */
    @Override
    public void onLocationUpdate(Context context, Location newLocation) {

        if (newLocation == null) {
            return;
        }
        // gpsCount caps the list, including the sample added by create, so a cap of 0 keeps all
        // later samples out.
        if (locations.size() >= this.gpsCount) {
            return;
        }
        long serverTime = HttpManager.getServerTime();
        if (serverTime - lastLocationTime < this.gpsInterval) {
            return;
        }
        addLocation(newLocation);
        lastLocationTime = serverTime;
        if (context == null) {
            return;
        }
        save(context);
    }

    /**
     * If extra does not parse as JSON, nothing changes and nothing is saved; an existing key is
     * overwritten.
     */
    public void putLongExtra(Context context, String key, long value) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            jsonObject.put(key, value);
            extra = jsonObject.toString();
            save(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putStringExtra(Context context, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            jsonObject.put(key, value);
            extra = jsonObject.toString();
            save(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Coordinates are scaled by 1e6 and speed by 100, then truncated, e.g. latitude 39.9 becomes
     * 39900000 and speed 12.34 becomes 1234.
     */
    public void addLocation(Location location) {
        LocationData locationData = new LocationData();
        locationData.lat = (int) (location.getLatitude() * 1000000);
        locationData.lng = (int) (location.getLongitude() * 1000000);
        locationData.acc = (int) location.getAccuracy();
        locationData.speed = (int) (location.getSpeed() * 100);
        locationData.ts = location.getTimeStamp();
        locations.add(locationData);
    }


    /**
     * Samples count only within reportMaxInterval seconds of mCollectStart, e.g. with an interval
     * of 30 and a start of 100000, timestamps up to 130000 are added; earlier timestamps give
     * negative differences and also pass.
     */
    public void addSensorData(SensorsData sensorSnapShot, Location location) {
        if (mCollectStart == 0) {
            return;
        }
        synchronized (lock) {
            if (mPhoneImuData == null) {
                return;
            }
            if (location != null) {
                long ts = location.getTimeStamp();
                if ((ts - mCollectStart) <= reportMaxInterval * 1000) {
                    mPhoneImuData.addGpsData(location);
                }
            }
            if (sensorSnapShot != null) {
                long ts = sensorSnapShot.getTimeStamp();
                if ((ts - mCollectStart) <= reportMaxInterval * 1000) {
                    mPhoneImuData.addImuData(sensorSnapShot);
                }
            }
        }
    }

    /**
     * No mCollectStart check here, so the window is measured from whatever that field holds,
     * including 0.
     */
    public void addLightData(SingleValueSensorData lightData) {
        synchronized (lock) {
            if (mPhoneImuData == null) {
                return;
            }
            if (lightData == null) {
                return;
            }
            long ts = lightData.getTimeStamp();
            if ((ts - mCollectStart) <= reportMaxInterval * 1000) {
                mPhoneImuData.addLightData(lightData);
            }
        }
    }

    public void addProximityData(SingleValueSensorData proximity) {
        synchronized (lock) {
            if (mPhoneImuData == null) {
                return;
            }
            if (proximity == null) {
                return;
            }
            long ts = proximity.getTimeStamp();
            if ((ts - mCollectStart) <= reportMaxInterval * 1000) {
                mPhoneImuData.addProximityData(proximity);
            }
        }
    }

    /**
     * Inserted at index 0 so the start point comes first even if samples were already added.
     */
    public void addLocationFirst(Location location) {
        LocationData locationData = new LocationData();
        locationData.lat = (int) (location.getLatitude() * 1000000);
        locationData.lng = (int) (location.getLongitude() * 1000000);
        locationData.acc = (int) location.getAccuracy();
        locationData.speed = (int) (location.getSpeed() * 100);
        locationData.ts = location.getTimeStamp();
        locations.add(0, locationData);

    }

    public void addSubEventType(Context context, int subEventType) {
        DistractionSubEventType subEvent = new DistractionSubEventType();
        subEvent.type = subEventType;
        subEvent.ts = HttpManager.getServerTime();
        subEventTypes.add(subEvent);
        save(context);
    }

    /**
     * Guards mPhoneImuData so that clearImuData cannot null it between an add method's null check
     * and its use.
     */
    public final Object lock = new Object();

    public void clearImuData() {
        synchronized (lock) {
            mPhoneImuData = null;
        }
    }

    /**
     * Writes an empty string over the stored event instead of removing the key.
     */
    public void clearSp(Context context) {
        SharedPreferences.Editor spEdit = Utils.getDriverPrefsEditor(context);
        spEdit.putString(getSpKey(), "");
        spEdit.apply();
    }

    /**
     * 内部初始化GpsImuData类, 已初始化时不再重复创建
     */
    public void initImuData(SensorsData sensorsData, Location gps) {
        // gps must be non-null, since its timestamp sets the period.
        if (mPhoneImuData == null) {
            mPhoneImuData = new GpsImuData.Builder().setPeriod(gps.getTimeStamp())
                    .setImu(sensorsData)
                    .setGps(gps)
                    .build();
        }
    }


    public String getContext() {
        return context;
    }

    public int getDistractionFlag() {
        return distractionFlag;
    }

    public double getELat() {
        return eLat;
    }

    public double getELng() {
        return eLng;
    }

    public long getEt() {
        return et;
    }

    public int getEvent() {
        return event;
    }

    public String getExtra() {
        return extra;
    }

    public String getLocationsJson() {
        Gson gson = new Gson();
        return gson.toJson(locations);
    }

    public int getLocationCount() {
        return locations.size();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Samples less accurate than speedAccuracy are skipped, and a value of 0 or less disables this
     * filter. With speeds 1234 (accuracy 10) and 2000 (accuracy 50) and a limit of 30, the result
     * is 12.34; with no samples it is 0.
     */
    public float getMaxSpeed() {
        int max = 0;
        for (LocationData data : locations) {
            if (speedAccuracy > 0 && data.acc > speedAccuracy) {
                continue;
            }
            max = Math.max(data.speed, max);
        }
        return max / 100f;
    }

    public GpsImuData getPhoneImuData() {
        return mPhoneImuData;
    }
}
