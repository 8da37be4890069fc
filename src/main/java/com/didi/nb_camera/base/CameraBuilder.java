/*
 * Abstract fluent configuration for a camera. It holds enable, visibility, reporting, count,
 * listener, upload and compression settings, which a subclass turns into an NBCamera through
 * createCamera and labels with getCameraMode. The self-typed generic parameter and self() let
 * every setter here return the concrete builder. The setters and getters store error and info
 * listeners wrapped in proxies that replace null messages. The error proxy also adds device and
 * memory details to the message and sends it to OmegaUtils tracking.
 */
package com.didi.nb_camera.base;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.callback.OnErrorListener;
import com.didi.nb_camera.base.callback.OnInfoEventListener;
import com.didi.nb_camera.base.callback.OnResultListener;
import com.didi.nb_camera.base.callback.custom_upload.CustomUploadTask;
import com.didi.nb_camera.upload.UploadStrategy;
import com.didi.nb_camera.utils.NBMemoryCollector;
import com.didi.nb_camera.utils.OmegaUtils;
import com.didi.nb_camera.utils.SystemUtils;

public abstract class CameraBuilder<T extends CameraBuilder<T>> {

    //是否启用
    public boolean enabled = false;
    //是否可见
    public boolean visible = true;
    /**
     * Read only through isReportEnabled in this class; the proxies below report whether or not it
     * is set.
     */
    public boolean reportEnabled = false;
    //数量
    public int count = 0;
    public OnErrorListener errorListener;
    public OnInfoEventListener infoListener;
    public OnResultListener resultListener;
    public String tag;
    public UploadStrategy uploadStrategy;
    public CustomUploadTask customUploadTask;
    public String channel;
    //压缩目标大小(KB)，0 表示不压缩
    public int compressSize = 0;
    //压缩时的最大图片大小(KB)
    public int maxPictureSize = 1024;
    //拍照后是否上传
    public boolean uploadEnabled = false;
    //是否保存到系统相册
    public boolean saveToGallery = false;

    public int getCompressSize() {
        return compressSize;
    }

    public int getMaxPictureSize() {
        return maxPictureSize;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isSaveToGallery() {
        return saveToGallery;
    }

    public T setVisible(boolean visible) {
        this.visible = visible;
        return self();
    }

    public T setUploadStrategy(UploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
        return self();
    }

    public T setChannel(String channel) {
        this.channel = channel;
        return self();
    }

    public CustomUploadTask getCustomUploadTask() {
        return customUploadTask;
    }

    public abstract CameraMode getCameraMode();

    public int getCount() {
        return count;
    }

    /**
     * Returns this builder typed as T, so setters inherited from here return the subclass type and
     * a chain of calls can go on to the subclass's own setters.
     */
    public abstract T self();

    /**
     * Lazily creates a default proxy whose delegate forwards to the empty static reportError. So
     * even with no listener set, errors still get the enriched report and are tracked through
     * OmegaUtils. The proxy is cached in the field for later calls.
     */
    public OnErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new ProxyErrorListener(new OnErrorListener() {
                @Override
                public void onError(String event, String message) {
                    reportError(event, message);
                }
            });
        }
        return errorListener;
    }

    /**
     * Lazily caches a default proxy. With no listener set, info events end in the empty reportInfo
     * and nothing further happens.
     */
    public OnInfoEventListener getInfoListener() {
        if (infoListener == null) {
            infoListener = new ProxyInfoEventListener(new OnInfoEventListener() {
                @Override
                public void onInfoEvent(String event, String message) {
                    reportInfo(event, message);
                }
            });
        }
        return infoListener;
    }

    public OnResultListener getResultListener() {
        return resultListener;
    }

    public String getTag() {
        return tag;
    }

    public UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * True only for a non-null, non-empty channel; an empty string counts as no channel.
     */
    public boolean hasChannel() {
        return channel != null && channel.length() > 0;
    }

    public boolean isVisible() {
        return visible;
    }

    //自定义上传
    public T setCustomUploadTask(CustomUploadTask task) {
        customUploadTask = task;
        return self();
    }

    public T setEnabled(boolean enabled) {
        this.enabled = enabled;
        return self();
    }

    public T setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return self();
    }

    public T setCount(int count) {
        this.count = count;
        return self();
    }

    /**
     * The caller's listener is wrapped, so it receives the enriched report rather than the raw
     * message. The argument must be non-null, because the proxy calls its delegate directly on the
     * first onError.
     */
    public T setErrorListener(OnErrorListener errorListener) {
        this.errorListener = new ProxyErrorListener(errorListener);
        return self();
    }

    /**
     * Wrapped like the error listener; a null argument leaves a proxy whose delegate call fails on
     * the first event.
     */
    public T setInfoListener(OnInfoEventListener infoListener) {
        this.infoListener = new ProxyInfoEventListener(infoListener);
        return self();
    }

    public T setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
        return self();
    }

    public abstract NBCamera createCamera();


    //默认的信息回调，不做处理
    public static void reportInfo(String event, String message) {
    }

    //默认的错误回调，不做处理
    public static void reportError(String event, String message) {
    }

    /**
     * Decorates another error listener whose delegate is fixed at construction.
     */
    public static class ProxyErrorListener implements OnErrorListener {
        public final OnErrorListener delegate;

        public ProxyErrorListener(OnErrorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onError(String event, String message) {
            // A null message becomes empty, so the report shows a blank line instead of the text
            // "null" that StringBuilder would append.
            if (message == null) {
                message = "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            builder.append("应用版本:").append(SystemUtils.getVersionName()).append("\n");
            builder.append("系统版本:").append(SystemUtils.getSystemVersion()).append("\n");
            builder.append("设备类型:").append(SystemUtils.getModel()).append("\n");
            builder.append("内存信息:").append(NBMemoryCollector.getMemoryInfo()).append("\n");
            builder.append("系统内存:").append(NBMemoryCollector.getSystemMemory()).append("\n");
            builder.append("最大进程数量:").append(NBMemoryCollector.getMaxProcessCount()).append("\n");
            builder.append("--------------------------异常信息-------------------------").append("\n");
            builder.append("event:").append(event).append("\n");
            builder.append(message).append("\n");
            builder.append("--------------------------异常信息-----------------------————").append("\n");
            // The delegate gets the full report first and OmegaUtils tracking gets the same text
            // second; if the delegate throws, tracking is skipped.
            delegate.onError(event, builder.toString());
            new StringBuilder().append("event:").append(event).append("-message:").append(message);
            OmegaUtils.trackCameraError(event, builder.toString());
        }
    }

    public static class ProxyInfoEventListener implements OnInfoEventListener {
        public final OnInfoEventListener delegate;

        public ProxyInfoEventListener(OnInfoEventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onInfoEvent(String event, String message) {
            // Info events get only the null-to-empty change before delegation, with no device
            // details added.
            if (message == null) {
                message = "";
            }
            delegate.onInfoEvent(event, message);
            new StringBuilder().append("event:").append(event).append("-message:").append(message);
        }
    }

}
