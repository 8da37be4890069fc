// Stand-in for the speech SDK's downloader, handing the work to OkHttp: fetches the url on a
// background thread into the file (through a .part file) and reports progress, success or the
// failure's kind. Its callers give the third argument two ways: the resource manager an MD5 (32
// hex digits, checked; may be empty), and success reports (file path, url); SpeechDownLoadService
// the file's name, and success reports (name, file path).
package com.weltetor.speech.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public void download(final String url, final File file, final String md5OrName, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, file, md5OrName, callBack);
            }
        }, "speech-download").start();
    }

    static void fetch(String url, File file, String md5OrName, CallBack callBack) {
        boolean isMd5 = md5OrName != null && md5OrName.matches("[0-9a-fA-F]{32}");
        boolean isName = !isMd5 && md5OrName != null && !md5OrName.isEmpty();
        File part = new File(file.getPath() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callBack.onError(new IOException("HTTP " + response.code()), DownloadError.HTTP_ERROR);
                return;
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    callBack.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            part.delete();
            callBack.onError(e, DownloadError.NETWORK_ERROR);
            return;
        }
        if (isMd5 && !md5OrName.equalsIgnoreCase(md5Of(part))) {
            part.delete();
            callBack.onError(new IOException("MD5 mismatch"), DownloadError.MD5_ERROR);
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        if (!part.renameTo(file)) {
            callBack.onError(new IOException("cannot write " + file), DownloadError.FILE_ERROR);
            return;
        }
        if (isName) {
            callBack.onSuccess(md5OrName, file.getAbsolutePath());
        } else {
            callBack.onSuccess(file.getAbsolutePath(), url);
        }
    }

    static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
