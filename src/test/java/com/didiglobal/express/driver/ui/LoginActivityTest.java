package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.manager.DriverManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Sign-in from the login screen: the button signs in, the driver is checked with the gateway
 * under the new session's token, the home screen opens, and the work-state sync goes past its
 * "uid not ready" check; the app's sign-out path signs out again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_REMOTE));
        server.shutdown();
    }

    @Test
    public void loginButtonSignsInAndTheDriverIsCheckedWithTheGateway() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String data = "freight.o.d.getDriverStatus".equals(request.getRequestUrl().queryParameter("api"))
                        ? "{\"accountState\":10,\"balanceState\":1}" : "{}";
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        AccountManager.INSTANCE.setPrivacyConfirmed(true);
        AccountManager.INSTANCE.setPrivacyDialogShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.btn_login).performClick();

        String token = OneLoginFacade.getStore().getToken();
        assertTrue(OneLoginFacade.getStore().isLoginNow());
        RecordedRequest check = next("freight.o.d.getDriverStatus");
        assertEquals(token, check.getRequestUrl().queryParameter("token"));
        Intent home = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(LoginService.getInstance().isLogin());

        DriverManager.getInstance().syncStatus();
        assertNotNull(next("freight.d.u.a.driver.work.getDriverWorkState"));

        // the sign-out the app runs when a driver is kicked off or declines the agreement
        LoginService.getInstance().onLoginSuccess(null);
        assertFalse(OneLoginFacade.getStore().isLoginNow());
        assertFalse(LoginService.getInstance().isLogin());
    }

    private RecordedRequest next(String api) throws InterruptedException {
        for (RecordedRequest r; (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (api.equals(r.getRequestUrl().queryParameter("api"))) {
                return r;
            }
        }
        throw new AssertionError("the gateway got no " + api);
    }

    private static Intent awaitStarted(LoginActivity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was started");
    }
}
