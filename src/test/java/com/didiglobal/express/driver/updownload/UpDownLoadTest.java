package com.didiglobal.express.driver.updownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.updownload.task.UploadGiftImgTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * File downloads of the app (skin images, order sounds, the new APK) and form uploads of photos,
 * against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpDownLoadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // PrefGlobal outlives the test: leave later tests the default environment.
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_REMOTE));
        server.shutdown();
    }

    private static class Result implements UpDownLoadCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(String tag, String path) {
            events.add("ok " + tag + " " + path);
            done.countDown();
        }

        @Override
        public void onFailure(String tag, String path) {
            events.add("fail " + tag + " " + path);
            done.countDown();
        }

        @Override
        public void onProgress(String tag, String path, int progress) {
        }
    }

    /** An address where nothing listens: DownLoadTask reports a failed request. */
    private static String deadUrl(String path) throws Exception {
        MockWebServer dead = new MockWebServer();
        dead.start();
        String url = dead.url(path).toString();
        dead.shutdown();
        return url;
    }

    @Test
    public void downloadUrlsFallsBackToTheNextUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("ding"));
        String dir = tmp.getRoot().getAbsolutePath() + File.separator;
        String bad = deadUrl("/a.mp3");
        String good = server.url("/b.mp3").toString();
        Result result = new Result();
        DownFileManager.getInstance().api.downloadUrls(Arrays.asList(bad, good), dir, "sound", result);
        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("ok " + good + " " + dir + "sound"), result.events);
        assertEquals("ding", new String(Files.readAllBytes(new File(dir, "sound").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadUrlsSkipsAUrlThatAnswersAnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        server.enqueue(new MockResponse().setBody("ding"));
        String dir = tmp.getRoot().getAbsolutePath() + File.separator;
        String good = server.url("/b.mp3").toString();
        Result result = new Result();
        new UpDownLoadImpl().downloadUrls(Arrays.asList(server.url("/a.mp3").toString(), good), dir, "sound", result);
        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("ok " + good + " " + dir + "sound"), result.events);
        assertEquals("ding", new String(Files.readAllBytes(new File(dir, "sound").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadUrlsReportsFailureWhenNoUrlWorks() throws Exception {
        String dir = tmp.getRoot().getAbsolutePath() + File.separator;
        String bad = deadUrl("/missing.mp3");
        Result result = new Result();
        new UpDownLoadImpl().downloadUrls(Collections.singletonList(bad), dir, "x", result);
        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("fail " + bad + " " + dir + "x"), result.events);
        assertTrue(!new File(dir, "x").exists());
    }

    @Test
    public void fileDownLoaderWritesTheFileAndReportsOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.enqueue(new MockResponse().setResponseCode(503));
        File target = new File(tmp.getRoot(), "new.apk");
        List<String> events = new CopyOnWriteArrayList<>();
        FileDownLoaderCallback callback = new FileDownLoaderCallback() {
            @Override
            public void onSuccess(String filePath) {
                events.add("ok " + filePath);
            }

            @Override
            public void onProgress(long totalByte, long currentByte, int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add("fail " + errCode);
            }
        };
        FileDownLoader.getInstance().download(server.url("/new.apk").toString(), target.getAbsolutePath(), callback);
        FileDownLoader.getInstance().download(server.url("/gone.apk").toString(), new File(tmp.getRoot(), "gone.apk").getAbsolutePath(), callback);
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.contains("fail " + FileDownLoader.ERROR_HTTP) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("progress 100", "ok " + target.getAbsolutePath(), "fail " + FileDownLoader.ERROR_HTTP), events);
        assertEquals("apk-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    private static void awaitEvents(List<String> events, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aPresignedUploadTheStorageRefusesIsReportedAsFailed() throws Exception {
        // The presign address is read from Env when the task class loads: a custom host points it here.
        PrefGlobal.init(RuntimeEnvironment.getApplication(), "expressdriver");
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        String putUrl = server.url("/bucket/photo.png").toString();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"url\":\"" + putUrl + "\"}}"));
        server.enqueue(new MockResponse().setResponseCode(403));
        File photo = tmp.newFile("photo.png");
        Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        Result result = new Result();

        new UpDownLoadImpl().uploadFiles(Collections.singletonList(photo.getPath()), result);

        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/freight/common-service/upload/getPresignedUrl"));
        assertEquals("PUT", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        assertEquals(Collections.singletonList("fail " + putUrl + " " + photo.getPath()), result.events);
    }

    @Test
    public void aGiftImageUploadTheStorageRefusesIsReportedAsFailed() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(403));
        File photo = tmp.newFile("gift.png");
        Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        List<Object> codes = new CopyOnWriteArrayList<>();
        JSCallback callback = (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(), new Class<?>[]{JSCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("call")) {
                        codes.add(((Object[]) args[0])[2]);
                    }
                    return null;
                });

        new UploadGiftImgTask(photo.getPath(), server.url("/bucket/gift.png").toString(), true, callback).run();

        assertEquals("PUT", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        long deadline = System.currentTimeMillis() + 5000;
        while (codes.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(ExPhoto.BSUploadFailure), codes);
    }

    @Test
    public void uploadFilesPostsToTheEnvNodeHostAndReportsTheStoredUrl() throws Exception {
        // The upload address is read from Env when the task class loads: a custom host points it here.
        PrefGlobal.init(RuntimeEnvironment.getApplication(), "expressdriver");
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        server.enqueue(new MockResponse().setBody(
                "{\"code\":200,\"success\":true,\"data\":{\"url\":\"https://oss/a.png\",\"tempUrl\":\"\",\"key\":\"a.png\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"success\":false}"));
        File photo = tmp.newFile("photo.png");
        Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        List<String> events = new CopyOnWriteArrayList<>();
        UpDownLoadV2Callback callback = new UpDownLoadV2Callback() {
            @Override
            public void onSuccess(String url, String key, String path) {
                events.add("ok " + url + " " + key + " " + path);
            }

            @Override
            public void onFailure(String url, String path) {
                events.add("fail " + path);
            }

            @Override
            public void onProgress(String url, String path, int progress) {
            }
        };
        UpDownLoadImpl impl = new UpDownLoadImpl();
        impl.uploadFiles(Collections.singletonList(photo.getPath()), "", callback);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/freight/common-service/upload/putObject", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("filename=\"photo.png\"") && body.contains("png-bytes") && body.contains("freight-driver"));
        awaitEvents(events, 1);
        // A 2xx answer whose code is not 200 is a failure.
        impl.uploadFiles(Collections.singletonList(photo.getPath()), "", callback);
        awaitEvents(events, 2);
        assertEquals(Arrays.asList("ok https://oss/a.png a.png " + photo.getPath(), "fail " + photo.getPath()), events);
    }
}
