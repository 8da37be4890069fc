package com.didichuxing.tracklib;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.HandlerThread;

import com.didi.idr.Collision;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.tracklib.cache.cache.CacheManager;
import com.didichuxing.tracklib.cache.network.NetworkManager;
import com.didichuxing.tracklib.cache.retry.RetryManager;
import com.didichuxing.tracklib.checker.ApiServer;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.CheckerFactory;
import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.checker.RiskDrivingChecker;
import com.didichuxing.tracklib.checker.location.IWarnData;
import com.didichuxing.tracklib.checker.location.LocCollisionChecker;
import com.didichuxing.tracklib.checker.sensor.SensorCollisionChecker;
import com.didichuxing.tracklib.common.Constants;
import com.didichuxing.tracklib.common.DriverInfo;
import com.didichuxing.tracklib.common.Env;
import com.didichuxing.tracklib.component.http.ErrorBean;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.component.http.listener.IHttpListener;
import com.didichuxing.tracklib.component.http.model.response.JoltDataResponse;
import com.didichuxing.tracklib.component.log.LogUtil;
import com.didichuxing.tracklib.component.phone.CallStateListener;
import com.didichuxing.tracklib.component.phone.PhoneCallMonitor;
import com.didichuxing.tracklib.component.sensor.SensorEntity;
import com.didichuxing.tracklib.component.sensor.TrackingSensor;
import com.didichuxing.tracklib.component.sensor.TrackingSensorEventListener;
import com.didichuxing.tracklib.model.ApolloBizConfig;
import com.didichuxing.tracklib.model.ApolloOpenConfig;
import com.didichuxing.tracklib.model.ApolloOpenMap;
import com.didichuxing.tracklib.model.DistractionEvent;
import com.didichuxing.tracklib.model.GpsImuData;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.model.SingleValueSensorData;
import com.didichuxing.tracklib.ride.SafeRideTracker;
import com.didichuxing.tracklib.util.AssertUtil;
import com.didichuxing.tracklib.util.KVUtils;
import com.didichuxing.tracklib.util.L;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the driving-safety tracker. The host app initialises it with its context, starts and
 * stops it with the driver's service, hands it every location fix and marks journeys. While
 * started it runs the risk checkers that the remote open config switches on (Constants.Apollo
 * masks), sends the GPS heartbeat and, when switched on, GPS+IMU packages, and reports what the
 * checkers find to the server: risky driving from the sensor model (its config and xgboost model
 * are the "config" and "model" parameters of the tracks_sensor_model_config toggle), collisions
 * that the native detector uploads, and phone calls taken while driving (distraction, from
 * off-hook to idle). All work runs on one background thread.
 */
public class SecurityTracker implements CheckerCallback<Object>, OnCheckerListener, TrackingSensorEventListener, CallStateListener {

    public static final String TAG = "SecurityTracker";

    private static final SecurityTracker INSTANCE = new SecurityTracker();

    /**
     * Sampling period of the motion sensors, in microseconds, when the open config gives none.
     */
    private static final int DEFAULT_SAMPLING_PERIOD_US = 10000;

    /**
     * Version of the collision detector sent with its reports.
     */
    private static final int COLLISION_SDK_VERSION = 1;

    private volatile Context context;

    private final DriverInfo driverInfo = new DriverInfo();

    private final ApiServer apiServer = new ApiServer();

    private HandlerThread workThread;

    private Handler handler;

    private TrackingSensor trackingSensor;

    private final List<RiskDrivingChecker> locationCheckers = new ArrayList<>();

    private final List<RiskDrivingChecker> sensorCheckers = new ArrayList<>();

    private ApolloOpenConfig openConfig = new ApolloOpenConfig();

    private ApolloBizConfig bizConfig;

    private volatile boolean started;

    private volatile String journeyId;

    private Location lastLocation;

    private SensorsData lastSensors;

    private final List<Location> heartbeat = new ArrayList<>();

    private GpsImuData gpsImuData;

    private boolean collisionStarted;

    private DistractionEvent distraction;

    public static SecurityTracker getInstance() {
        return INSTANCE;
    }

    private SecurityTracker() {
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes the host's keys and driver, and sets up the network, the offline cache and the ride
     * tracker. Call once the driver is known; calling again reloads the driver.
     */
    public synchronized void init(Application application, ITrackerContext trackerContext) {
        context = application;
        AssertUtil.initDebuggable(application);
        Env.applyTrackerContext(trackerContext);
        LogUtil.initLogger(trackerContext);
        driverInfo.load(trackerContext);
        apiServer.init(application);
        apiServer.setDriverInfo(driverInfo);
        try {
            KVUtils.init(application);
        } catch (Throwable e) {
            // The KV store's native library is missing: requests are still cached, without files.
            L.logTaggedThrowable(TAG, "KV store unavailable", e);
        }
        CacheManager.getInstance().init(application);
        NetworkManager.getInstance().init(application);
        RetryManager.getInstance().init();
        SafeRideTracker.getInstance().init(application);
        apiServer.requestKopTimeDefault();
        apiServer.reportDriverInfo();
    }

    /**
     * Starts with the modes that the remote open config switches on for this driver's business,
     * listening to the motion sensors.
     */
    public void start() {
        ApolloOpenConfig config = ApolloOpenConfig.fromApollo(ApolloOpenMap.getOpenConfigName(driverInfo.getBizType()));
        start(config.getTracksOpen(), true, config);
    }

    /**
     * Starts with the given modes (Constants.Apollo masks); without registerSensors the sensor
     * data must be handed in through onSensorDataUpdate.
     */
    public void start(int mode, boolean registerSensors) {
        start(mode, registerSensors, ApolloOpenConfig.fromApollo(ApolloOpenMap.getOpenConfigName(driverInfo.getBizType())));
    }

    private synchronized void start(final int mode, final boolean registerSensors, final ApolloOpenConfig config) {
        if (context == null) {
            throw new IllegalStateException("SecurityTracker.init has not been called");
        }
        if (started) {
            return;
        }
        started = true;
        openConfig = config;
        bizConfig = ApolloBizConfig.fromApollo();
        workThread = new HandlerThread(TAG);
        workThread.start();
        handler = new Handler(workThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                createCheckers(mode);
                if (registerSensors && (mode & Constants.Apollo.MASK_OPEN_SENSOR) != 0) {
                    startSensors();
                }
            }
        });
        SafeRideTracker.getInstance().start();
        L.logTagged(TAG, "started, mode: " + mode);
    }

    /**
     * Stops the sensors and the checkers; what was collected and not yet sent is dropped.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        final Handler h = handler;
        final HandlerThread thread = workThread;
        handler = null;
        workThread = null;
        h.post(new Runnable() {
            @Override
            public void run() {
                if (trackingSensor != null) {
                    trackingSensor.stopTracking();
                    trackingSensor = null;
                }
                for (RiskDrivingChecker checker : locationCheckers) {
                    checker.onStop();
                }
                for (RiskDrivingChecker checker : sensorCheckers) {
                    checker.onStop();
                }
                locationCheckers.clear();
                sensorCheckers.clear();
                if (collisionStarted) {
                    Collision.getInstance().stop();
                    collisionStarted = false;
                }
                PhoneCallMonitor.getInstance().removeListener(SecurityTracker.this);
                distraction = null;
                heartbeat.clear();
                gpsImuData = null;
                thread.quitSafely();
            }
        });
        SafeRideTracker.getInstance().stop();
        L.logTagged(TAG, "stopped");
    }

    public boolean isStarted() {
        return started;
    }

    public void onJourneyStart(String orderId) {
        journeyId = orderId;
        if (bizConfig == null || bizConfig.isJourneyStart()) {
            apiServer.startJourney(orderId, HttpManager.getServerTime());
        }
    }

    public void onJourneyStop(String orderId) {
        if (bizConfig == null || bizConfig.isJourneyEnd()) {
            apiServer.stopJourney(orderId, HttpManager.getServerTime());
        }
        if (orderId != null && orderId.equals(journeyId)) {
            journeyId = null;
        }
    }

    /**
     * Every fix of the host app. The last one goes with the network calls; while started it also
     * feeds the checkers, the heartbeat and the ride tracker.
     */
    public void onLocationUpdate(ILocation iLocation) {
        if (iLocation == null) {
            return;
        }
        final Location location = iLocation instanceof Location ? (Location) iLocation : new Location(iLocation);
        HttpManager.updateLocation(location);
        Handler h = handler;
        if (!started || h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                handleLocation(location);
            }
        });
        if (SafeRideTracker.getInstance().isStarted()) {
            SafeRideTracker.getInstance().onLocationUpdate(location);
        }
    }

    /**
     * A batch of motion data, from the registered sensors or handed in.
     */
    @Override
    public void onSensorDataUpdate(final SensorsData sensorsData) {
        Handler h = handler;
        if (!started || h == null || sensorsData == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                handleSensors(sensorsData);
            }
        });
    }

    @Override
    public void onPhoneSensorDataUpdate(final SingleValueSensorData light, final SingleValueSensorData proximity) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                if (gpsImuData != null) {
                    gpsImuData.addLightData(light);
                    gpsImuData.addProximityData(proximity);
                }
            }
        });
    }

    @Override
    public void onSensorUnsupported() {
        L.logWarnTagged(TAG, "a required motion sensor is missing");
    }

    // ---- checkers' callbacks

    @Override
    public void onStatus(String joltGeo, String version, int cityId, int warnType) {
        apiServer.reportJolt(journeyId, joltGeo, version, cityId, 0, warnType);
    }

    @Override
    public void onBehavior(RiskBehavior behavior, String params, int gpsType) {
        if (behavior == null || behavior == RiskBehavior.NONE) {
            return;
        }
        Location at = lastLocation;
        apiServer.uploadRiskBehavior(at != null ? at.getLatitude() : HttpManager.lat, at != null ? at.getLongitude() : HttpManager.lng,
                behavior.getValue(), 1f, params, null, String.valueOf(openConfig.getSensorRuleVersion()));
    }

    @Override
    public void onBehaviorList(RiskBehavior behavior, List<Object> data, int gpsType) {
        if (behavior == null || data == null || data.isEmpty()) {
            return;
        }
        Object last = data.get(data.size() - 1);
        double lat = last instanceof Location ? ((Location) last).getLatitude() : HttpManager.lat;
        double lng = last instanceof Location ? ((Location) last).getLongitude() : HttpManager.lng;
        apiServer.uploadRiskBehavior(lat, lng, behavior.getValue(), 1f, new Gson().toJson(data), null,
                Constants.VERSION_ACCELERATION_MODEL);
    }

    @Override
    public void postTask(Runnable runnable, long delay) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        if (delay > 0) {
            h.postDelayed(runnable, delay);
        } else {
            h.post(runnable);
        }
    }

    @Override
    public void onLegacyError(int flag) {
    }

    @Override
    public void onLegacyStatus(int code) {
    }

    // ---- phone calls (distraction)

    @Override
    public void onOffhook(String phoneNumber) {
        final boolean incoming = PhoneCallMonitor.getInstance().missedCall;
        postTask(new Runnable() {
            @Override
            public void run() {
                if (distraction != null) {
                    return;
                }
                distraction = DistractionEvent.create(Constants.DistractionEventType.PHONE,
                        incoming ? Constants.DistractionSubEventConst.CALL_IN : Constants.DistractionSubEventConst.CALL_OUT,
                        0, (int) (openConfig.getGpsIntervalMin() * 1000), Integer.MAX_VALUE, lastLocation,
                        openConfig.getSensorCollectionFrequency());
                distraction.setSt(HttpManager.getServerTime());
                distraction.save(context);
                apiServer.startDistraction(distraction, null, null);
            }
        }, 0);
    }

    @Override
    public void onRinging(String phoneNumber) {
    }

    @Override
    public void onIdle(boolean missedCall) {
        postTask(new Runnable() {
            @Override
            public void run() {
                DistractionEvent event = distraction;
                if (event == null) {
                    return;
                }
                distraction = null;
                event.setEt(HttpManager.getServerTime());
                if (lastLocation != null) {
                    event.setELat(lastLocation.getLatitude());
                    event.setELng(lastLocation.getLongitude());
                }
                apiServer.reportDistractionInJourney(event, journeyId);
                event.clearSp(context);
            }
        }, 0);
    }

    // ---- work thread

    @SuppressWarnings("unchecked")
    private void createCheckers(int mode) {
        if ((mode & Constants.Apollo.MASK_OPEN_GPS) != 0) {
            RiskDrivingChecker gps = CheckerFactory.createGpsChecker();
            gps.setListener(this);
            locationCheckers.add(gps);
        }
        if ((mode & Constants.Apollo.MASK_OPEN_ACCELERATION) != 0) {
            RiskDrivingChecker acceleration = CheckerFactory.createAccelerationChecker((CheckerCallback) this, openConfig);
            acceleration.setListener(this);
            locationCheckers.add(acceleration);
        }
        if ((openConfig.getWarningOpen() & Constants.Apollo.MASK_WARNING_JOLT) != 0) {
            final RiskDrivingChecker warn = CheckerFactory.createLocationWarnChecker((CheckerCallback) this);
            warn.setListener(this);
            locationCheckers.add(warn);
            apiServer.requestJoltData(-1, null, 0, new IHttpListener<JoltDataResponse>() {
                @Override
                public void onSuccess(JoltDataResponse response) {
                    if (response != null) {
                        ((IWarnData) warn).setWarnData(response.cityId, response.version, response.warnData);
                    }
                }

                @Override
                public void onFailure(ErrorBean errorBean) {
                    L.logWarnTagged(TAG, "no road warning data: " + errorBean);
                }
            });
        }
        if ((mode & Constants.Apollo.MASK_OPEN_SENSOR) != 0) {
            IExperiment model = Apollo.getToggle(Constants.Apollo.CONFIG_NAME_MODEL).getExperiment();
            String config = model != null ? model.getParam("config", "") : "";
            String xgboost = model != null ? model.getParam("model", "") : "";
            sensorCheckers.add(CheckerFactory.createSensorChecker(this, (CheckerCallback) this,
                    xgboost.getBytes(StandardCharsets.UTF_8), config));
        }
        if ((mode & Constants.Apollo.MASK_OPEN_COLLISION) != 0 && startCollision()) {
            sensorCheckers.add(new SensorCollisionChecker());
            locationCheckers.add(new LocCollisionChecker());
        }
        if ((mode & Constants.Apollo.MASK_OPEN_DISTRACTION) != 0) {
            PhoneCallMonitor.getInstance().registerCallListener(context, this);
        }
    }

    /**
     * Starts the native collision detector; what it uploads is reported as a collision.
     */
    private boolean startCollision() {
        try {
            Collision.getInstance().start(Omega.getOmegaId(), new Collision.CollisionCallback() {
                @Override
                public void onUpload(String json) {
                    apiServer.reportCollision(COLLISION_SDK_VERSION, json, null);
                }
            });
            collisionStarted = true;
        } catch (Throwable e) {
            // The detector's native library is missing: no collision checks.
            L.logTaggedThrowable(TAG, "collision detector unavailable", e);
        }
        return collisionStarted;
    }

    private void startSensors() {
        List<SensorEntity> entities = new ArrayList<>();
        entities.add(new SensorEntity(Sensor.TYPE_ACCELEROMETER, true));
        entities.add(new SensorEntity(Sensor.TYPE_GYROSCOPE, true));
        entities.add(new SensorEntity(Sensor.TYPE_MAGNETIC_FIELD, true));
        int periodUs = openConfig.getImuUpdateInterval() > 0 ? (int) (openConfig.getImuUpdateInterval() * 1000) : DEFAULT_SAMPLING_PERIOD_US;
        trackingSensor = new TrackingSensor(context, entities, periodUs);
        trackingSensor.setListener(this);
        trackingSensor.startThread();
    }

    @SuppressWarnings("unchecked")
    private void handleLocation(Location location) {
        lastLocation = location;
        for (RiskDrivingChecker checker : locationCheckers) {
            if (checker.isEnabled()) {
                checker.check(location);
            }
        }
        sendHeartbeat(location);
        if (distraction != null) {
            distraction.onLocationUpdate(context, location);
        }
        if ((openConfig.getTracksOpen() & Constants.Apollo.MASK_OPEN_IMU_GPS) != 0 && journeyId != null) {
            collectGpsImu(location);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleSensors(SensorsData sensorsData) {
        lastSensors = sensorsData;
        for (RiskDrivingChecker checker : sensorCheckers) {
            if (checker.isEnabled()) {
                checker.check(sensorsData);
            }
        }
        if (gpsImuData != null) {
            gpsImuData.addImuData(sensorsData);
        }
    }

    /**
     * Fixes are gathered and sent together once the first of them is gpsInterval seconds old.
     */
    private void sendHeartbeat(Location location) {
        heartbeat.add(location);
        long intervalMs = (long) (openConfig.getGpsInterval() * 1000);
        if (location.getTimeStamp() - heartbeat.get(0).getTimeStamp() >= intervalMs) {
            apiServer.uploadGps(new ArrayList<>(heartbeat), null);
            heartbeat.clear();
        }
    }

    /**
     * During a journey, fixes and motion data are packed together and sent once they cover the
     * collection period (sensorCollectionFrequency seconds).
     */
    private void collectGpsImu(Location location) {
        if (gpsImuData == null) {
            if (lastSensors == null) {
                return;
            }
            gpsImuData = new GpsImuData.Builder()
                    .setPeriod(openConfig.getSensorCollectionFrequency() * 1000L)
                    .setGps(location)
                    .setImu(lastSensors)
                    .build();
            return;
        }
        gpsImuData.addGpsData(location);
        if (gpsImuData.isCoverageEnough()) {
            apiServer.uploadGpsWithImu(gpsImuData, journeyId, null, null);
            gpsImuData = null;
        }
    }
}
