/* Stand-in for the Prism view-monitor SDK: a Window.Callback that hands every call to the window's original callback. */
package com.garvilix.prism.monitor.core;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbacks implements Window.Callback {

    private final Window.Callback original;

    public WindowCallbacks(Window window) {
        original = window.getCallback();
    }

    public Window.Callback getOriginalCallback() {
        return original;
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) { return original != null && original.dispatchKeyEvent(event); }
    @Override public boolean dispatchKeyShortcutEvent(KeyEvent event) { return original != null && original.dispatchKeyShortcutEvent(event); }
    @Override public boolean dispatchTouchEvent(MotionEvent event) { return original != null && original.dispatchTouchEvent(event); }
    @Override public boolean dispatchTrackballEvent(MotionEvent event) { return original != null && original.dispatchTrackballEvent(event); }
    @Override public boolean dispatchGenericMotionEvent(MotionEvent event) { return original != null && original.dispatchGenericMotionEvent(event); }
    @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return original != null && original.dispatchPopulateAccessibilityEvent(event); }
    @Override public View onCreatePanelView(int featureId) { return original == null ? null : original.onCreatePanelView(featureId); }
    @Override public boolean onCreatePanelMenu(int featureId, Menu menu) { return original != null && original.onCreatePanelMenu(featureId, menu); }
    @Override public boolean onPreparePanel(int featureId, View view, Menu menu) { return original != null && original.onPreparePanel(featureId, view, menu); }
    @Override public boolean onMenuOpened(int featureId, Menu menu) { return original != null && original.onMenuOpened(featureId, menu); }
    @Override public boolean onMenuItemSelected(int featureId, MenuItem item) { return original != null && original.onMenuItemSelected(featureId, item); }
    @Override public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) { if (original != null) original.onWindowAttributesChanged(attrs); }
    @Override public void onContentChanged() { if (original != null) original.onContentChanged(); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { if (original != null) original.onWindowFocusChanged(hasFocus); }
    @Override public void onAttachedToWindow() { if (original != null) original.onAttachedToWindow(); }
    @Override public void onDetachedFromWindow() { if (original != null) original.onDetachedFromWindow(); }
    @Override public void onPanelClosed(int featureId, Menu menu) { if (original != null) original.onPanelClosed(featureId, menu); }
    @Override public boolean onSearchRequested() { return original != null && original.onSearchRequested(); }
    @Override public boolean onSearchRequested(SearchEvent searchEvent) { return original != null && original.onSearchRequested(searchEvent); }
    @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return original == null ? null : original.onWindowStartingActionMode(callback); }
    @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) { return original == null ? null : original.onWindowStartingActionMode(callback, type); }
    @Override public void onActionModeStarted(ActionMode mode) { if (original != null) original.onActionModeStarted(mode); }
    @Override public void onActionModeFinished(ActionMode mode) { if (original != null) original.onActionModeFinished(mode); }
}
