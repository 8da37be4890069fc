/* Stand-in for the Prism view-monitor SDK: the root views of the app's windows (read from WindowManagerGlobal). */
package com.garvilix.prism.monitor.core;

import android.view.View;
import android.view.Window;

import com.garvilix.prism.monitor.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WindowObserver {

    public interface WindowObserverListener {
        void onWindowAdded(Window window);

        void onWindowRemoved(Window window);
    }

    private final List<WindowObserverListener> listeners = new CopyOnWriteArrayList<>();

    public void addWindowObserverListener(WindowObserverListener listener) {
        listeners.add(listener);
    }

    public void removeWindowObserverListener(WindowObserverListener listener) {
        listeners.remove(listener);
    }

    public int size() {
        return views().size();
    }

    public View get(int index) {
        return views().get(index);
    }

    /** Tags a window's root view with its Window (found through the view's context), if any. */
    public void bindWindow(View view) {
        if (view.getContext() instanceof android.app.Activity) {
            view.setTag(R.id.prism_window, ((android.app.Activity) view.getContext()).getWindow());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> views() {
        try {
            final Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            final Method getInstance = global.getMethod("getInstance");
            final Object instance = getInstance.invoke(null);
            final Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            return new ArrayList<>((List<View>) field.get(instance));
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }
}
