/*
 * Downloads one URL into a local file on the calling thread and reports through an optional
 * UpDownLoadCallback. run makes a blocking call on the shared static OkHttpClient. It then checks
 * for a file named saveName in saveDir and, if one exists, reports success without writing.
 * Otherwise it streams the body into filePath in 2048-byte chunks, calling onProgress after each
 * chunk. A request exception or a non-2xx status reports onFailure, and an error while writing
 * deletes the partial file before reporting onFailure.
 */
package com.didiglobal.express.driver.updownload.task;

import com.didi.sdk.util.TextUtil;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.updownload.UpDownLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务
 */
public class DownLoadTask implements Runnable {
    /**
     * 创建OkHttpClient对象
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public final String url;//链接
    public final String saveDir;//保存的目录
    public final String saveName;//保存的文件名字
    public final String filePath;//保存的文件路径（包括目录，包括文件名字）
    public final UpDownLoadCallback callback;//回调


    /**
     * @param url       下载的地址
     * @param savePath  文件的保存路路径
     * @param fileName  文件名字
     * @param callback  回调
     */
    public DownLoadTask(String url, String savePath, String fileName, UpDownLoadCallback callback) {
        this.url = url;
        this.saveDir = savePath;
        this.saveName = fileName;
        // The two parts are joined with no separator, so savePath must end with one: "/sdcard/dl/"
        // plus "a.png" gives "/sdcard/dl/a.png".
        this.filePath = savePath + fileName;
        this.callback = callback;
    }

    /**
     * 根据url获取文件名字
     * @param url http://xx.png
     * @return xx.png
     */
    public final String getFileName(String url) {
        String name = "";
        if (!TextUtil.isEmpty(url) && url.length() >= 2) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        // Reached for empty or one-character input.
        return name;
    }

    /**
     * 根据文件名字判断文件是否存在
     * @param saveDir  文件所处的目录
     * @param fileName 文件的名字
     * @return 是否下载过
     */
    public final boolean fileExists(String saveDir, String fileName) {
        // 如果目标文件所在的目录还没有，则新建目录
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cacheFile = new File(saveDir + "/" + fileName);
        return cacheFile.exists();
    }

    /**
     * 下载线程
     */
    @Override
    public void run() {
        Request request = new Request.Builder().url(url).build();
        Response mResponse;
        try {
            // execute blocks until the response headers arrive, and on Android's main thread it
            // throws NetworkOnMainThreadException, so run belongs on a worker thread.
            mResponse = CLIENT.newCall(request).execute();
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable("DownLoadTask",e);
            if (null != callback) {
                this.callback.onFailure(url, filePath);
            }
            return;
        }
        byte[] buf = new byte[2048];
        int len = 0;
        //先判断文件之前有没有下载过
        if (this.fileExists(this.saveDir, this.saveName)) {
            mResponse.close();
            if (null != callback) {
                this.callback.onSuccess(url, filePath);
            }
            return;
        }
        File file = new File(filePath);//储存下载的文件
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!mResponse.isSuccessful()) {
                LogService.getInstance().errorWithTag("DownLoadTask", "http code " + mResponse.code());
                if (null != callback) {
                    this.callback.onFailure(url, filePath);
                }
                return;
            }
            ResponseBody responseBody = mResponse.body();
            // With no body, the method returns after closing the response and does not invoke the
            // callback.
            if(responseBody == null){
                LogService.getInstance().errorWithTag("DownLoadTask","responseBody is null");
                mResponse.close();
                if(null != mResponse.body()){
                    mResponse.body().close();
                }
                return;
            }
            is = responseBody.byteStream();
            // This is the declared length, or -1 when the server gives none.
            long total = responseBody.contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            //写入
            while ((len = is.read(buf,0,buf.length)) >= 0) {
                fos.write(buf,0, len);
                sum += len;
                // Float arithmetic avoids integer truncation: after 1024 of 4096 bytes,
                // (1024/4096)*100 gives 25.
                int progress = (int) ((sum * 1.0f / total) * 100);
                if (this.callback != null) {
                    this.callback.onProgress(url, filePath, progress);
                }
            }
            // The streams close before onSuccess, so the file is complete on disk when the
            // callback sees it. Close errors are ignored.
            fos.flush();
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != is) {
                    is.close();
                }
                mResponse.close();
            } catch (IOException e) {
            }
            if (null != callback) {
                this.callback.onSuccess(url, filePath);
            }
        } catch (Exception e) {
            try {
                file.delete();
            } catch (Exception e1) {
            }
            LogService.getInstance().errorWithMessageAndThrowable("DownLoadTask1",e);
            if (null != callback) {
                this.callback.onFailure(url, filePath);
            }
        } finally {
            // The finally block runs on every path after the file check, including the early
            // returns. Closing an already closed stream has no effect, and any close error is
            // swallowed.
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
                 mResponse.close();
                if(null != mResponse.body()){
                    mResponse.body().close();
                }
            } catch (Exception e) {
            }
        }
    }
}
