/*
 * Holds one process-wide monitor that takes over Window callbacks and passes UI and key events to
 * registered listeners. init stores the Application, reads the touch slop, registers a screen
 * on/off receiver, sets up the global window manager, and builds the lifecycle callbacks and the
 * window listener. startMonitor registers these and wraps the callback of each tracked window in a
 * PrismMonitorWindowCallbacks; stopMonitor puts back the original callbacks. The static flags
 * initialized, configured and monitoring gate every step, so init must run before startMonitor,
 * addMonitorListener or dispatchEvent do anything. Channel, version, bundle id, handlers and the
 * apollo service are plain fields with setters.
 */
package com.garvilix.prism.monitor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.garvilix.prism.monitor.core.GlobalWindowManager;
import com.garvilix.prism.monitor.core.WindowCallbacks;
import com.garvilix.prism.monitor.core.WindowObserver;
import com.garvilix.prism.monitor.event.ActivityLifecycleCallbacks;
import com.garvilix.prism.monitor.event.PrismMonitorWindowCallbacks;
import com.garvilix.prism.monitor.event.ScreenObserver;
import com.garvilix.prism.monitor.handler.IPrismApolloService;
import com.garvilix.prism.monitor.handler.IViewContainerHandler;
import com.garvilix.prism.monitor.handler.IViewContentHandler;
import com.garvilix.prism.monitor.handler.IViewTagHandler;
import com.garvilix.prism.monitor.model.EventData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控件监控、打点
 *
 * <p>必须先调用init方法进行初始化，之后才可以调用startMonitor方法
 */

public class PrismMonitor {

    public boolean enabled;
    public long interval;
    public boolean debugMode = false;
    public IViewContainerHandler containerHandler;
    public IViewContentHandler contentHandler;
    public IViewTagHandler tagHandler;
    public Application mApplication;
    public List<OnPrismMonitorListener> monitorListeners = new ArrayList<>();
    public List<OnPrismKeyMonitorListener> keyMonitorListeners = new ArrayList<>();

    public IPrismApolloService apolloService;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built object.
     */
    public static volatile PrismMonitor instance;
    public boolean paused;
    /**
     * Activity的生命周期回调，在init方法中初始化
     */
    public ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Window的变化回调，当前全局只有唯一的一个，在init方法中初始化
     */
    public WindowObserver.WindowObserverListener windowListener;
    /**
     * Stays -1 until init reads the density-scaled touch slop from ViewConfiguration.
     */
    public static int sTouchSlop = -1;

    /**
     * Set by a compare-and-set at the start of init, so init's body runs at most once per process.
     */
    public final static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set only after init has assigned every field, so startMonitor cannot see a half-finished
     * setup.
     */
    public final static AtomicBoolean configured = new AtomicBoolean(false);
    /**
     * Flipped by compare-and-set in startMonitor and stopMonitor, so repeated start or stop calls
     * are no-ops.
     */
    public final static AtomicBoolean monitoring = new AtomicBoolean(false); //控件监控（打点）是否开启

    /**
     * 当前渠道号
     */
    public String channel = "";
    public String versionName = "";
    public String bundleId = "";

    /**
     * Lazy singleton: the unlocked null check is the fast path, and the second check inside the
     * lock stops two threads from both creating an instance.
     */
    public static PrismMonitor getInstance() {
        if (instance == null) {
            synchronized (PrismMonitor.class) {
                if (instance == null) {
                    instance = new PrismMonitor();
                }
            }
        }
        return instance;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setContainerHandler(IViewContainerHandler containerModuleHandler) {
        this.containerHandler = containerModuleHandler;
    }

    public void setContentHandler(IViewContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    public void setTagHandler(IViewTagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    public static void installWindowCallback(PrismMonitor prismMonitor, Window window) {
        prismMonitor.installCallback(window);
    }

    /**
     * Window回调接管
     * 需要在开始监控时再回调
     *
     * @param window Window
     */
    public final void installCallback(final Window window) {
        if (window == null) {
            return;
        }
        final Window.Callback wcb = window.getCallback();
        // A callback that is already a WindowCallbacks is left alone, so a window is not wrapped a
        // second time.
        if (wcb instanceof WindowCallbacks) {
            return;
        }
        // stopMonitor later restores the wrapped callback through getOriginalCallback.
        window.setCallback(new PrismMonitorWindowCallbacks(window));
    }

    /**
     * 控件监控初始化
     * 必须调用
     *
     * @param application Application上下文
     */
    public void init(Application application) {
        // A second call returns here even if it passes a different Application, and the first
        // Application stays in use.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        this.mApplication = application;
        final Context context = application.getApplicationContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        sTouchSlop = configuration.getScaledTouchSlop();
        final ScreenObserver screenObserver = new ScreenObserver();
        final IntentFilter filter = new IntentFilter();
        // 屏幕亮了
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕暗了
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on the application context, so it is not tied to any
        // Activity.
        context.registerReceiver(screenObserver, filter);
        GlobalWindowManager.getInstance().init(context);
        lifecycleCallbacks = new ActivityLifecycleCallbacks();
        // Covers windows added after monitoring starts; startMonitor handles the windows that
        // already exist.
        windowListener = new WindowObserver.WindowObserverListener() {
            @Override
            public void onWindowAdded(final Window window) {
                PrismMonitor.installWindowCallback(PrismMonitor.this, window);
            }

            @Override
            public void onWindowRemoved(final Window window) {
            }
        };
        // This is the last step, so configured is true only once lifecycleCallbacks and
        // windowListener are non-null.
        configured.set(true);
    }

    public boolean isMonitoring() {
        return monitoring.get();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * 控件监控开启
     */
    public void startMonitor() {
        // Calling before init does nothing and is not deferred, so the caller must call again
        // after init.
        if (!initialized.get() || !configured.get()) {
            return;
        }
        // Only the call that switches false to true goes on, so the lifecycle callbacks and the
        // window listener are never registered twice.
        if (!monitoring.compareAndSet(false, true)) {
            return;
        }
        mApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        final WindowObserver windowObserver = GlobalWindowManager.getInstance().getWindowObserver();
        windowObserver.addWindowObserverListener(windowListener);
        // The index loop covers windows the observer already holds when monitoring starts.
        for (int i = 0; i < windowObserver.size(); i++) {
            final View view = windowObserver.get(i);
            // The prism_window tag maps a root view to its Window; if the tag is missing,
            // bindWindow is asked to set it and the tag is read again; a window that is still null
            // is skipped.
            Window window = (Window) view.getTag(R.id.prism_window);
            if (window == null) {
                windowObserver.bindWindow(view);
                window = (Window) view.getTag(R.id.prism_window);
            }
            if (window != null && !(window.getCallback() instanceof WindowCallbacks)) {
                installCallback(window);
            }
        }
    }

    /**
     * 控件监控停止
     */
    public void stopMonitor() {
        // While paused is true, stopMonitor returns without changing anything, so monitoring stays
        // on.
        if (!initialized.get() || paused) {
            return;
        }
        // Stopping while not monitoring does nothing.
        if (!monitoring.compareAndSet(true, false)) {
            return;
        }
        mApplication.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        final WindowObserver windowObserver = GlobalWindowManager.getInstance().getWindowObserver();
        windowObserver.removeWindowObserverListener(windowListener);
        for (int i = 0; i < windowObserver.size(); i++) {
            final View view = windowObserver.get(i);
            final Window window = (Window) view.getTag(R.id.prism_window);
            if (window != null && window.getCallback() instanceof WindowCallbacks) {
                // The original callback is only put back where the current callback is still a
                // WindowCallbacks wrapper.
                window.setCallback(((WindowCallbacks) window.getCallback()).getOriginalCallback());
            }
        }
    }

    /**
     * 添加EventData监听
     *
     * @param listener OnPrismMonitorListener
     */
    public void addMonitorListener(OnPrismMonitorListener listener) {
        // A listener added before init is dropped without notice and is not queued.
        if (!initialized.get()) {
            return;
        }
        monitorListeners.add(listener);
    }

    /**
     * 删除EventData监听
     *
     * @param listener OnPrismMonitorListener
     */
    public void removeMonitorListener(OnPrismMonitorListener listener) {
        if (!initialized.get()) {
            return;
        }
        // Removes the first entry equal to the listener; a listener added twice stays registered
        // once.
        monitorListeners.remove(listener);
    }

    public IViewContainerHandler getContainerHandler() {
        return containerHandler;
    }

    public IViewContentHandler getContentHandler() {
        return contentHandler;
    }

    public IViewTagHandler getTagHandler() {
        return tagHandler;
    }

    /**
     * 通知Event
     *
     * @param eventType 事件类型
     */
    public void notifyEvent(int eventType) {
        dispatchEvent(new EventData(eventType));
    }

    /**
     * 事件分发
     *
     * @param eventData EventData
     */
    public void dispatchEvent(EventData eventData) {
        // Events are dropped unless init has run and monitoring is on.
        if (!initialized.get() || !monitoring.get()) {
            return;
        }
        // size is read on each pass, and null entries are skipped rather than ending the loop.
        for (int index = 0; index < monitorListeners.size(); index++) {
            final OnPrismMonitorListener listener = monitorListeners.get(index);
            if (listener != null) {
                listener.onEvent(eventData);
            }
        }
    }

    public void addKeyMonitorListener(OnPrismKeyMonitorListener listener) {
        if (!initialized.get()) {
            return;
        }
        keyMonitorListeners.add(listener);
    }

    public void removeKeyMonitorListener(OnPrismKeyMonitorListener listener) {
        if (!initialized.get()) {
            return;
        }
        keyMonitorListeners.remove(listener);
    }

    public void dispatchKeyEvent(int keyCode) {
        // Same gating as dispatchEvent, so key codes reach listeners only while monitoring.
        if (!initialized.get() || !monitoring.get()) {
            return;
        }
        for (int index = 0; index < keyMonitorListeners.size(); index++) {
            final OnPrismKeyMonitorListener listener = keyMonitorListeners.get(index);
            if (listener != null) {
                listener.onEvent(keyCode);
            }
        }
    }

    public interface OnPrismMonitorListener {
        void onEvent(EventData eventData);
    }

    public interface OnPrismKeyMonitorListener {
        void onEvent(int keyCode);
    }

    public void setApolloService(IPrismApolloService apolloService) {
        this.apolloService = apolloService;
    }

    public String getChannel() {
        return channel;
    }

    public <T> T getParam(String key, String name, T defaultValue) {
        // Without a service defaultValue is returned unchanged.
        if (apolloService == null) {
            return defaultValue;
        }
        return apolloService.getParams(key, name, defaultValue);
    }

    public boolean isAllowed(String bundleId) {
        // Without a service every bundle id is refused.
        if (apolloService == null) {
            return false;
        }
        return apolloService.allow(bundleId);
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * In this class paused is read only by stopMonitor.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
