/*
 * Delegates file downloads to an UpDownLoadApi held by a holder-class singleton. Each call wraps
 * the caller's callback so every success and failure is logged and a null caller callback is
 * skipped. download forwards success, failure and progress as they are, while downloadUrls turns
 * the outcome into a single boolean-and-path listener and only logs progress.
 */
package com.didiglobal.express.driver.updownload;

import com.didiglobal.express.driver.service.log.LogService;

import java.util.List;

/**
 * 文件下载（封装回调简化）
 */
public class DownFileManager{

    public static final String TAG = "ExpressDriver_DownFileManager";

    public DownFileManager(){
        // Each instance, including the singleton, gets its own UpDownLoadImpl.
        if(api == null){
            api = new UpDownLoadImpl();
        }
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches Holder.
     */
    public static class Holder{
        public static final DownFileManager INSTANCE = new DownFileManager();
    }

    public static DownFileManager getInstance(){
        return Holder.INSTANCE;
    }

    public UpDownLoadApi api;

    /**
     * The tag is logged as the URL and passed through unchanged.
     */
    public void download(List<FileDownLoadBean> downLoadBeans, UpDownLoadCallback callback){
        api.downloadFiles(downLoadBeans, new UpDownLoadCallback() {
            @Override
            public void onSuccess(String tag, String path) {
                LogService.getInstance().debug(TAG+"onSuccess url:"+tag + " path:"+path);
                if (callback != null) {
                    callback.onSuccess(tag, path);
                }
            }

            @Override
            public void onFailure(String tag, String path) {
                LogService.getInstance().debug(TAG+"onFailure url:"+tag + " path:"+path);
                if (callback != null) {
                    callback.onFailure(tag, path);
                }
            }

            @Override
            public void onProgress(String tag, String path, int progress) {
                if (callback != null) {
                    callback.onProgress(tag, path, progress);
                }
            }
        });
    }

    /**
     * A failure is reported as false with a null path; progress is logged but never passed to the
     * listener.
     */
    public void downloadUrls(List<String> urls, String fileDir, String fileName, final OnResultListener listener) {
        api.downloadUrls(urls, fileDir, fileName, new UpDownLoadCallback() {
            @Override
            public void onSuccess(String tag, String path) {
                LogService.getInstance().debug(TAG+"onSuccess url:"+tag + " path:"+path);
                if(listener != null){
                    listener.onResult(true, path);
                }
            }

            @Override
            public void onFailure(String url, String path) {
                LogService.getInstance().debug(TAG+"onFailure url:"+url + " path:"+path);
                if(listener != null){
                    listener.onResult(false, null);
                }
            }

            @Override
            public void onProgress(String url, String path, int progress) {
                LogService.getInstance().debug(TAG+"onProgress:"+progress);
            }
        });
    }

    /**
     * Being a functional interface, the listener can be given as a lambda.
     */
    @FunctionalInterface
    public interface OnResultListener {
        void onResult(boolean isSuccess, String path);
    }
}
