package com.weltetor.speech.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import com.weltetor.speech.aidl.IDownloadListener;
import com.weltetor.speech.aidl.IService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The speech model download service as a client binds it: the model is fetched to the target path
 * and the listener hears the file's name and where it now is.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechDownLoadServiceTest {

    @Test
    public void aDownloadReportsTheModelsNameAndPath() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("wake-model"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechDownLoadService.class);
            IBinder binder = Robolectric.buildService(SpeechDownLoadService.class, intent).create().get().onBind(intent);
            IService service = IService.Stub.asInterface(binder);

            CompletableFuture<String[]> result = new CompletableFuture<>();
            service.registerListener(new IDownloadListener() {
                @Override
                public void onSuccess(String name, String path) {
                    result.complete(new String[]{name, path});
                }

                @Override
                public void onError(String message, int code) {
                    result.completeExceptionally(new AssertionError(code + " " + message));
                }

                @Override
                public void onProgress(long totalBytes, long downBytes) {
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
            File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speech/wake.bin");
            service.startDownload(server.url("/wake.bin").toString(), "wake.bin", target.getPath(), "driver");

            String[] done = result.get(10, TimeUnit.SECONDS);
            assertEquals("wake.bin", done[0]);
            assertEquals(target.getAbsolutePath(), done[1]);
            assertEquals("wake-model", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        }
    }
}
