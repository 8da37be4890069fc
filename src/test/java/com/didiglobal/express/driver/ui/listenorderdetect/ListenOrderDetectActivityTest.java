package com.didiglobal.express.driver.ui.listenorderdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.didichuxing.kop.KopClient;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.KopManager;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.Answer;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.TargetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The "can I receive orders" check as ListenOrderDetectActivity.start opens it: with no network it
 * asks for the network first (no request is sent) and its button opens the system settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenOrderDetectActivityTest {

    @Test
    public void offlineShowsNetworkErrorAndSettingsButton() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<ListenOrderDetectActivity> controller =
                Robolectric.buildActivity(ListenOrderDetectActivity.class).setup();
        ListenOrderDetectActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals("您的网络异常，请检查网络设置", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        activity.findViewById(R.id.btn_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, settings.getAction());
    }

    @Test
    @Config(application = DriverApplication.class)
    public void deviceWithoutLocationGetsTheLocationProblemAnswer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = "freight.d.u.a.driver.diagnose".equals(request.getRequestUrl().queryParameter("api"))
                        ? "{\"checkSum\":1,\"templateId\":1,\"errorCount\":0,\"templateName\":\"t\",\"groupInfos\":["
                        + "{\"groupId\":1002,\"groupName\":\"g\",\"expend\":false,\"status\":0,\"errorCount\":0,\"targetInfos\":["
                        + "{\"questionDesc\":\"q\",\"resultStatus\":0,\"status\":0,\"targetId\":10004,\"errorCount\":0,\"targetName\":\"loc\",\"answers\":["
                        + "{\"answerDesc\":\"p\",\"answerId\":100009,\"button\":\"b\",\"jumpUrl\":\"\",\"typeEnum\":1},"
                        + "{\"answerDesc\":\"l\",\"answerId\":100010,\"button\":\"b\",\"jumpUrl\":\"\",\"typeEnum\":1}]}]}]}"
                        : "true";
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        try {
            PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
            PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
            // The gateway client is made once per process: point it at this server.
            ((KopClient) KopManager.getDefaultManager().kop).baseUrl = Env.getKopHost();

            // no location permission granted, so the app has no location
            ListenOrderDetectActivity activity =
                    Robolectric.buildActivity(ListenOrderDetectActivity.class).setup().get();
            for (int i = 0; i < 500 && activity.getGroupInfos().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            TargetInfo location = activity.getGroupInfos().get(0).getTargetInfos().get(0);
            List<Integer> ids = new ArrayList<>();
            for (Answer answer : location.getAnswers()) {
                ids.add(answer.getAnswerId());
            }
            assertTrue(ids.toString(), ids.contains(100010));
        } finally {
            PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_REMOTE));
            server.shutdown();
        }
    }
}
