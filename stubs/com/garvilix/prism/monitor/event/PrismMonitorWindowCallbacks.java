/* Stand-in for the Prism view-monitor SDK: the window callback that reports touches and keys to PrismMonitor. */
package com.garvilix.prism.monitor.event;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.garvilix.prism.monitor.PrismMonitor;
import com.garvilix.prism.monitor.core.WindowCallbacks;

public class PrismMonitorWindowCallbacks extends WindowCallbacks {

    public PrismMonitorWindowCallbacks(Window window) {
        super(window);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PrismMonitor.getInstance().notifyEvent(event.getActionMasked());
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            PrismMonitor.getInstance().dispatchKeyEvent(event.getKeyCode());
        }
        return super.dispatchKeyEvent(event);
    }
}
