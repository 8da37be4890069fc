package com.didichuxing.tracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.didi.hummer.HummerSDK;
import com.didi.idr.Collision;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.CheckerFactory;
import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.checker.RiskDrivingChecker;
import com.didichuxing.tracklib.checker.sensor.V5SensorChecker;
import com.didichuxing.tracklib.common.DriverInfo;
import com.didichuxing.tracklib.common.Env;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.component.http.model.request.SafeRideCallRequest;
import com.didichuxing.tracklib.model.ApolloOpenConfig;
import com.didichuxing.tracklib.model.CCGPSIMU;
import com.didichuxing.tracklib.model.GpsImuData;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.SensorsData;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.SecurityNativeService;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The driving-safety tracker as the app drives it through SecurityNativeService, and the rules
 * its reports rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityTrackerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        SecurityTracker.getInstance().stop();
        server.shutdown();
    }

    private static void apolloToggles(Application app, String json) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "apollo_toggles.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        Apollo.p(app);
    }

    @Test
    public void journeyStartIsReportedToTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{}}");
            }
        });
        server.start();
        Env.setKopUrl(server.url("/gateway").toString() + "?");
        apolloToggles(app, "{\"toggles\":{\"tracks_biz_config_android\":{\"allow\":true,\"params\":{\"journey_start\":1}}}}");
        HummerSDK.appContext = app;

        SecurityNativeService.init(12345L, "ticket");
        assertTrue(SecurityNativeService.startService().result);
        SecurityNativeService.journeyStart("order-1");

        RecordedRequest journey = null;
        for (int i = 0; i < 5 && journey == null; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            if (request != null && request.getPath().contains("pf.dss.startJourney")) {
                journey = request;
            }
        }
        assertNotNull("pf.dss.startJourney reached the gateway", journey);
        assertTrue(journey.getBody().readUtf8().contains("order-1"));
    }

    @Test
    public void requestSentAtOnceIsNotLeftPending() {
        HttpManager.init(RuntimeEnvironment.getApplication());
        ExecutorService pool = HttpManager.executor;
        // an idle pool thread that hands the request on before submitRequest returns
        HttpManager.executor = MoreExecutors.newDirectExecutorService();
        try {
            SafeRideCallRequest request = new SafeRideCallRequest();
            HttpManager.sendRequest(request);
            assertFalse(HttpManager.isPending(request.getRequestId()));
        } finally {
            HttpManager.executor = pool;
        }
    }

    /**
     * The collision detector's native part, which the JVM can't load: an acceleration over 4 g
     * uploads a collision.
     */
    @Implements(Collision.class)
    public static class ShadowCollision {
        private static Collision instance;

        @RealObject
        private Collision real;

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static Collision getInstance() {
            if (instance == null) {
                instance = ReflectionHelpers.callConstructor(Collision.class);
            }
            return instance;
        }

        @Implementation
        protected long pushAcc(double x, double y, double z, long timestamp) {
            if (Math.sqrt(x * x + y * y + z * z) > 4 * SensorManager.GRAVITY_EARTH) {
                real.upload("{\"acc\":" + x + ",\"ts\":" + timestamp + "}");
            }
            return 0;
        }
    }

    @Test
    @Config(application = DriverApplication.class, shadows = ShadowCollision.class, instrumentedPackages = "com.didi.idr")
    public void sensorCollisionAndDistractionChecksRunWhenSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> calls = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                calls.add(request.getPath());
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{}}");
            }
        });
        server.start();
        Env.setKopUrl(server.url("/gateway").toString() + "?");
        // sensor (1), distraction (4) and collision (512) switched on
        apolloToggles(app, "{\"toggles\":{\"tracks_open_config_map_android\":{\"allow\":true,\"params\":{\"config_apollo_name\":\"tracks_open_express\"}},"
                + "\"tracks_open_express\":{\"allow\":true,\"params\":{\"tracks_open\":517}},"
                + "\"tracks_sensor_model_config\":{\"allow\":true,\"params\":{\"config\":\"{}\",\"model\":\"{}\"}}}}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};
        for (int type : types) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        HummerSDK.appContext = app;
        SecurityNativeService.init(12345L, "ticket");
        assertTrue(SecurityNativeService.startService().result);

        // a hard knock on the phone's sensors
        for (int i = 0; i < 100 && !called(calls, "pf.dss.reportCollision"); i++) {
            for (int type : types) {
                float x = type == Sensor.TYPE_ACCELEROMETER ? 60f : 1f;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{x, 0f, 0f}).setTimestamp(System.nanoTime()).build());
            }
            Thread.sleep(50);
        }
        assertTrue("a collision was reported: " + calls, called(calls, "pf.dss.reportCollision"));
        assertNotNull("the sensor model runs", V5SensorChecker.sensorDetectModel);

        // a call taken while driving
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        await(calls, "pf.dss.startDistraction");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        await(calls, "pf.dss.endDistraction");
    }

    private static boolean called(List<String> calls, String api) {
        for (String call : calls) {
            if (call.contains(api)) {
                return true;
            }
        }
        return false;
    }

    private static void await(List<String> calls, String api) throws InterruptedException {
        for (int i = 0; i < 100 && !called(calls, api); i++) {
            Thread.sleep(50);
        }
        assertTrue(api + " reached the gateway: " + calls, called(calls, api));
    }

    @Test
    public void gpsImuPackageKeepsBaseAndDeltas() throws Exception {
        Location first = fix(30.000001, 120.000002, 1000L);
        Location second = fix(30.000101, 120.000302, 2000L);
        SensorsData imu = new SensorsData();
        imu.getAcc().getData()[0] = 1.5;
        imu.setTimeStamp(1000L);

        GpsImuData data = new GpsImuData.Builder().setPeriod(60000L).setGps(first).setImu(imu).build();
        data.addGpsData(second);
        DriverInfo driver = new DriverInfo();
        driver.driverId = "7";

        CCGPSIMU.CC_GPSIMU_DATA parsed = CCGPSIMU.CC_GPSIMU_DATA.parseFrom(data.serialize(driver, "order-2", false));

        assertEquals(30000001, parsed.getBaseData().getLat());
        assertEquals(1500, parsed.getBaseData().getAccX());
        assertEquals("order-2", parsed.getJourneyId());
        assertEquals("7", parsed.getDriverId());
        // the first queued fix is diffed against itself, the second against the first
        assertEquals(2, parsed.getGpsDataList().size());
        assertEquals(0, parsed.getGpsDataList().get(0).getLat());
        assertEquals(100, parsed.getGpsDataList().get(1).getLat());
        assertEquals(300, parsed.getGpsDataList().get(1).getLng());
        assertEquals(1000, parsed.getGpsDataList().get(1).getTime());
    }

    @Test
    public void risingSpeedIsReportedAsAcceleration() {
        final List<RiskBehavior> found = new ArrayList<>();
        ApolloOpenConfig open = new ApolloOpenConfig();
        open.gpsAcc = 2f;
        RiskDrivingChecker<Location> checker = CheckerFactory.createAccelerationChecker(new CheckerCallback<Location>() {
            @Override
            public void onStatus(String oid, String state, int reportState, int delayReportState) {
            }

            @Override
            public void onBehavior(RiskBehavior behavior, String params, int type) {
            }

            @Override
            public void onBehaviorList(RiskBehavior behavior, List<Location> data, int type) {
                found.add(behavior);
            }
        }, open);
        checker.setListener(new OnCheckerListener() {
            @Override
            public void postTask(Runnable runnable, long delay) {
                runnable.run();
            }

            @Override
            public void onLegacyError(int flag) {
            }

            @Override
            public void onLegacyStatus(int code) {
            }
        });

        // 0 -> 3 -> 6 -> 9 m/s, one second apart, then a slower fix ends the run
        long now = System.currentTimeMillis();
        float[] speeds = {0f, 3f, 6f, 9f, 8f};
        for (int i = 0; i < speeds.length; i++) {
            Location l = fix(30, 120, now + 1000L * i);
            l.setSpeed(speeds[i]);
            checker.check(l);
        }
        assertEquals(1, found.size());
        assertEquals(RiskBehavior.ACCELERATION, found.get(0));

        // a slow rise of 0.5 m/s each second is not reported
        found.clear();
        for (int i = 10; i < 15; i++) {
            Location l = fix(30, 120, now + 1000L * i);
            l.setSpeed(i == 14 ? 0f : 0.5f * (i - 10));
            checker.check(l);
        }
        assertTrue(found.isEmpty());
    }

    @Test
    public void deviceIdProviderServesTheStoredId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "security_tracker");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "device_id.txt"))) {
            out.write("dev-42".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".provider.securitytracker.deviceid/device_id");
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("dev-42", cursor.getString(0));
        }
    }

    private static Location fix(double lat, double lng, long time) {
        Location l = new Location();
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTimeStamp(time);
        l.setProvider("gps");
        return l;
    }
}
