/*
 * Fetches a PNG from a local mock server through the loader's with/load/into chain and checks that
 * the view ends up with a drawable. The image arrives asynchronously, so the test pumps the main
 * looper until a drawable appears or the deadline passes.
 */
package com.didichuxing.saimageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The face SDKs' image loader, as their guide views call it
 * (DiSafetyImageLoader.with(activity).load(url).into(view)): the picture at the url is fetched and
 * shown in the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiSafetyImageLoaderTest {

    /** A 4x4 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGNQSDgARwzEcQD+QxQB7BidQwAAAABJRU5ErkJggg==";

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anImageAtAUrlIsShownInTheView() throws Exception {
        // The body is the raw image bytes, decoded from the base64 constant and served as
        // image/png.
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(Base64.getDecoder().decode(PNG))));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The view is attached to a live activity with a fixed 100 by 100 size before loading
        // starts.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));

        DiSafetyImageLoader.with(activity).load(server.url("/guide.png").toString()).into(view);

        // Polls for up to 10 seconds. Each pass runs work posted to the main looper, then sleeps
        // 20 ms so background fetching can proceed.
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The polling loop has already waited, so one more second is enough to collect the
        // request.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/guide.png", request.getPath());
        assertNotNull("the picture is shown", view.getDrawable());
    }
}
