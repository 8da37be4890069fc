/*
 * Checks one network location round trip. Robolectric grants fine location and reports a single
 * Wi-Fi scan result, a MockWebServer queues one location answer, and DIDINLPRequester.serverUrl is
 * pointed at that server. The listener stores the location, or just releases the latch on error.
 * The test then checks that the coordinates and source reached the listener, and that the posted
 * body listed the access point's BSSID as its mac.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDINLPRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A one-shot location of the location SDK (DIDILocationManager.requestLocation): without a GPS
 * fix the strategy asks the location server with the Wi-Fi scan and hands its answer on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DIDILocationManagerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // serverUrl is a static field, so it is put back to SERVER_URL after the test. Otherwise
        // later tests in the same process would post to a stopped server.
        DIDINLPRequester.serverUrl = DIDINLPRequester.SERVER_URL;
        server.shutdown();
    }

    @Test
    public void networkLocationFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:ff";
        ap.SSID = "depot";
        ap.level = -50;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
        // Queued before start, this answer is served to the first request. Its lon 116.397 and lat
        // 39.908 are the values asserted later, within 1e-9.
        server.enqueue(new MockResponse().setBody("{\"ret_code\":0,\"coordinate_type\":1,\"locations\":[{\"lon_gcj\":116.397,"
                + "\"lat_gcj\":39.908,\"accuracy\":35,\"confidence\":0.9,\"loc_provider\":\"android_didi_wifi\"}]}"));
        server.start();
        // Replaces the static endpoint, so the SDK's request goes to the local server under
        // /locsdk/v3/network_location.
        DIDINLPRequester.serverUrl = server.url("/locsdk/v3/network_location").toString();

        final AtomicReference<DIDILocation> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        DIDILocationManager.getInstance(app).requestLocation(new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                result.set(location);
                done.countDown();
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
                // An error also counts the latch down. A failed request then ends the wait early,
                // and the null result fails the assertNotNull below.
                done.countDown();
            }

            @Override
            public void onStatusUpdate(String name, int status, String description) {
            }
        }, "order");
        // Each pass runs the main-looper tasks, then waits up to 50 ms on the latch. The loop
        // gives up after about 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        DIDILocation location = result.get();
        assertNotNull("the server's location reached the listener", location);
        assertEquals(116.397, location.getLongitude(), 1e-9);
        assertEquals(39.908, location.getLatitude(), 1e-9);
        // The source must be SOURCE_NLP_WIFI, which ties the answer to the Wi-Fi network path
        // rather than GPS.
        assertEquals(DIDILocation.SOURCE_NLP_WIFI, location.getSource());
        // Waits up to 1 s. The listener already received the server's answer, so the request is
        // there, and its body is parsed as JSON to reach the wifis array.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("aa:bb:cc:dd:ee:ff", body.getJSONArray("wifis").getJSONObject(0).getString("mac"));
    }
}
