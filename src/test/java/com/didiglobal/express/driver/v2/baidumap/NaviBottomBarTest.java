package com.didiglobal.express.driver.v2.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.didichuxing.kop.KopClient;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.http.KopManager;
import com.didiglobal.express.driver.launch.InitNaviSDK;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The professional navigation page: its bottom bar's back-to-lobby button shows the order count
 * that the driver menu request answers, styled as the answer says.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviBottomBarTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void bottomBarShowsTheStyledOrderCount() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = "freight.d.a.getSimpleDriverMenu".equals(request.getRequestUrl().queryParameter("api"))
                        ? "{\"orderPickingWidget\":{\"style\":2,\"topText\":\"{12}单\",\"bottomText\":\"附近\"}}" : "{}";
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        // The gateway client is made once per process: point it at this server.
        ((KopClient) KopManager.getDefaultManager().kop).baseUrl = Env.getKopHost();
        new InitNaviSDK().run();

        Intent intent = EDMainActivity.buildIntent(RuntimeEnvironment.getApplication(), "ed://router/fragment/baidu_pro_navi_v2", null, false, false);
        EDMainActivity activity = Robolectric.buildActivity(EDMainActivity.class, intent).setup().get();
        TextView top = activity.findViewById(R.id.tv_top_text);
        assertNotNull("the bottom bar is in the navigation view", top);
        long deadline = System.currentTimeMillis() + 10000;
        while (!"12单".equals(top.getText().toString()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("12单", top.getText().toString());
        AbsoluteSizeSpan[] count = ((Spanned) top.getText()).getSpans(0, 2, AbsoluteSizeSpan.class);
        assertEquals(1, count.length);
        assertEquals(2, ((Spanned) top.getText()).getSpanEnd(count[0]));
        TextView bottom = activity.findViewById(R.id.tv_bottom_text);
        assertEquals("附近", bottom.getText().toString());
        assertEquals(Color.WHITE, bottom.getCurrentTextColor());
    }
}
