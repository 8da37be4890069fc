package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.ui.widget.BottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The Hummer bundle update as the app runs it: when the entry screen shows, the bundle SDK asks the
 * app's Hummer host for the bundle config; a newer bundle is downloaded and unpacked into the bundle
 * folder, and a mandatory one asks for a restart in the bottom dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerBundleUpdateTest {

    @Test
    public void aMandatoryUpdateInstallsAndShowsTheBottomDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("OrderPage.js"));
            out.write("render()".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(zip.toByteArray())) {
            md5.append(String.format("%02x", b));
        }
        try (MockWebServer server = new MockWebServer()) {
            String config = "{\"version\":\"2.0.0\",\"isMandatory\":1,\"description\":\"新的接单页\",\"modules\":"
                    + "[{\"moduleName\":\"order\",\"version\":\"2.0.0\",\"url\":\"" + server.url("/order.zip") + "\",\"md5\":\"" + md5 + "\"}]}";
            List<String> checks = new CopyOnWriteArrayList<>();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().startsWith("/hummer/config.json")) {
                        checks.add(request.getPath());
                        return new MockResponse().setBody(config);
                    }
                    return request.getPath().equals("/order.zip")
                            ? new MockResponse().setBody(new Buffer().write(zip.toByteArray())) : new MockResponse().setResponseCode(404);
                }
            });
            PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
            PrefGlobal.putString(Env.KEY_HUMMER_ENV, String.valueOf(Env.ENV_CUSTOM));
            AccountManager.INSTANCE.setAccountStatus(1);

            Robolectric.buildActivity(VisitorActivity.class).setup();
            BottomDialog dialog = null;
            for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                // The dialog shows on the top activity, as the app finds it.
                for (Object f : ((FragmentActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager().getFragments()) {
                    dialog = f instanceof BottomDialog ? (BottomDialog) f : dialog;
                }
            }

            assertEquals("/hummer/config.json?appId=874586&version=" + HummerApplication.VERSION, checks.get(0));
            File script = new File(BundleUtil.getBundleDir(app, "874586", 1), "order/2.0.0/OrderPage.js");
            assertEquals("render()", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
            assertTrue(dialog.getDialog().isShowing());
            assertFalse(dialog.isCancelable());
            assertEquals(app.getString(R.string.new_version_ready), ((TextView) dialog.requireView().findViewById(R.id.title_text)).getText().toString());
            assertTrue(((TextView) dialog.requireView().findViewById(R.id.content_text)).getText().toString().startsWith("新的接单页"));
            TextView positive = dialog.requireView().findViewById(R.id.positive_button);
            assertEquals(app.getString(R.string.experience_right_now), positive.getText().toString());
            assertTrue(positive.hasOnClickListeners());
        }
    }
}
