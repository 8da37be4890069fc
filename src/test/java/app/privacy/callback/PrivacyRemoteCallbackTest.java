/*
 * Each test queues canned answers on a local MockWebServer, points the manager at it, makes calls
 * and waits for the callback by polling a shared reference while draining the Robolectric main
 * looper. The server hands out queued answers one per request, in order, so the order of calls
 * decides which answer each gets.
 */
package app.privacy.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didiglobal.express.privacy.PrivacyRemoteManager;
import com.didiglobal.express.privacy.bean.AgreementUpdateData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The privacy-agreement service as PrivacyRemoteManager calls it: the scene's doc id is looked up
 * in scene_map and its text in doc_map; a missing id, a missing doc and an HTTP failure each give
 * their own code; a sign answer with errno 0 is a success, any other errno is passed on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRemoteCallbackTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with its own server and an
     * empty queue.
     */
    private final MockWebServer server = new MockWebServer();
    private PrivacyRemoteManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        manager = new PrivacyRemoteManager();
        manager.setUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper's queued tasks and sleeps 50 ms, up to 200 times, about 10 s in all; it
     * returns null if nothing was set, which then fails the assertion or cast.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    /**
     * login maps to 12, which doc_map holds under the string key "12"; orphan maps to 99, absent
     * from doc_map; none maps to 0, which the tests below expect to count as no id.
     */
    private static final String POP_LIST = "{\"errno\":0,\"data\":{"
            + "\"scene_map\":{\"login\":12,\"orphan\":99,\"none\":0},"
            + "\"doc_map\":{\"12\":{\"doc_id\":12,\"title\":\"Privacy\",\"content\":\"text\"}}}}";

    /**
     * The reference takes either the DocData or the boxed error code, so one await covers both
     * outcomes.
     */
    private Object popList(String scene) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        manager.requestPopList(scene, new PrivacyRemoteManager.OnResultCallback() {
            @Override
            public void onDocLoaded(AgreementUpdateData.Data.DocData doc) {
                result.set(doc);
            }

            @Override
            public void onError(int errorCode) {
                result.set(errorCode);
            }
        });
        return await(result);
    }

    @Test
    public void theScenesDocumentIsLoaded() throws Exception {
        server.enqueue(new MockResponse().setBody(POP_LIST));

        Object result = popList("login");

        // A ClassCastException here means an error code arrived instead of a document.
        AgreementUpdateData.Data.DocData doc = (AgreementUpdateData.Data.DocData) result;
        assertEquals(12L, doc.getDoc_id());
        assertEquals("Privacy", doc.getTitle());
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/api/privacy/app/popList"));
    }

    @Test
    public void aMissingIdAMissingDocAndAnHttpFailureEachHaveTheirCode() throws Exception {
        server.enqueue(new MockResponse().setBody(POP_LIST));
        server.enqueue(new MockResponse().setBody(POP_LIST));
        // The 500 goes to the third call, login, whose scene and doc both exist, so its code can
        // only come from the HTTP failure.
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals(PrivacyRemoteManager.OnResultCallback.ERR_NO_DOC_ID, popList("none"));
        assertEquals(PrivacyRemoteManager.OnResultCallback.ERR_NO_DOC_FILE, popList("orphan"));
        assertEquals(PrivacyRemoteManager.OnResultCallback.ERR_REQUEST_FAILD, popList("login"));
    }

    private Object sign() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        manager.requestSign(12L, "login", new PrivacyRemoteManager.OnSignCallback() {
            @Override
            public void onSuccess() {
                result.set("signed");
            }

            @Override
            public void onError(int errorCode) {
                result.set(errorCode);
            }
        });
        return await(result);
    }

    @Test
    public void signingSucceedsOnErrnoZeroAndPassesOtherErrnosOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":0}"));
        server.enqueue(new MockResponse().setBody("{\"errno\":40001,\"errmsg\":\"expired\"}"));
        // Consumed in order: success, errno 40001, then a body that isn't JSON, which must give
        // ERR_EXCEPTION.
        server.enqueue(new MockResponse().setBody("not json"));

        assertEquals("signed", sign());
        // Takes the first sign request, whose form body must carry the doc id and scene given to
        // requestSign.
        String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(form.contains("doc_id=12"));
        assertTrue(form.contains("scene=login"));
        assertEquals(40001, sign());
        assertEquals(PrivacyRemoteManager.OnSignCallback.ERR_EXCEPTION, sign());
    }
}
