package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.kop.KopClient;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.http.KopManager;
import com.didiglobal.express.driver.skin.ChangeSkinManager;
import com.didiglobal.express.driver.skin.OmgInfo;
import com.didiglobal.express.driver.skin.SplashSkinData;
import com.didiglobal.express.driver.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's foreground/background listeners: leaving the app and coming back tells the other
 * modules, and coming back refreshes the skin, whose splash image the next start shows with its
 * countdown.
 */
@RunWith(RobolectricTestRunner.class)
// The extra instrumented package gives this test a sandbox of its own: the library's app-status
// tracker is process-wide and would count the activities that earlier tests left started.
@Config(instrumentedPackages = {"com.blankj.utilcode.util"})
public class AppStatusSkinTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void comingBackFetchesTheSkinAndTheNextSplashShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/peacock.png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                String data = "freight.d.multiDisplayV2".equals(request.getRequestUrl().queryParameter("api"))
                        ? "{\"resourcePositions\":{\"homePagePeacock\":[{\"imgUrl\":\"" + server.url("/peacock.png") + "\",\"countDown\":3}]}}" : "{}";
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        // The gateway client is made once per process: point it at this server.
        ((KopClient) KopManager.getDefaultManager().kop).baseUrl = Env.getKopHost();
        Files.write(new File(app.getFilesDir(), "apollo_toggles.json").toPath(),
                "{\"toggles\":{\"freight_change_skin_switch\":{\"allow\":true}}}".getBytes(StandardCharsets.UTF_8));
        Apollo.p(app);
        List<String> events = new CopyOnWriteArrayList<>();
        NotifyCenter.c("app_enter_foreground", new NotifyCallback(app) {
            @Override
            public void b(Object data) {
                events.add("foreground");
            }
        });
        NotifyCenter.c("app_enter_background", new NotifyCallback(app) {
            @Override
            public void b(Object data) {
                events.add("background");
            }
        });

        // The platform creates the manifest's content providers as the process starts; Robolectric
        // leaves that out, so it is done here.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }

        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        first.pause().stop();
        first.start().resume();
        long deadline = System.currentTimeMillis() + 10000;
        SplashSkinData saved = null;
        while (saved == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            saved = ChangeSkinManager.loadCachedResponse().getSplashSkin();
        }

        assertEquals(Arrays.asList("foreground", "background", "foreground"), events);
        assertNotNull("the served splash skin is saved", saved);
        assertEquals("the image is downloaded", png.size(), new File(saved.getImgUrl()).length());
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.btn_jump).getVisibility());
        TextView countDown = next.findViewById(R.id.countDownText);
        assertEquals("2", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", countDown.getText().toString());
    }

    @Test
    // A sandbox of its own, so the splash started here is not counted by the other test.
    @Config(instrumentedPackages = {"com.didiglobal.express.driver.skin"})
    public void aSplashWhoseTrackingHasNoExtraAttributesStillShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File image = new File(app.getFilesDir(), "splash.png");
        Files.write(image.toPath(), png.toByteArray());
        SplashSkinData skin = new SplashSkinData();
        skin.setImgUrl(image.getAbsolutePath());
        skin.setCountDown(3);
        // counted on show, with no extra attributes
        OmgInfo omgInfo = new OmgInfo();
        omgInfo.event_type = new int[]{OmgInfo.EXPOSURE};
        skin.setOmgInfo(omgInfo);
        ChangeSkinManager.saveSkinData("homePagePeacock", skin);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_jump).getVisibility());
    }
}
