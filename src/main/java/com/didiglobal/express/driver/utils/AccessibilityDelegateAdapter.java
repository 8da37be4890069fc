/*
 * Wraps an existing accessibility delegate but handles each callback itself. Event sending, event
 * population and node-info setup do nothing, and child event requests are refused. Every action
 * reports success, and only the node-provider lookup is passed on to the wrapped delegate.
 */
package com.didiglobal.express.driver.utils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Simple adapter to create an {@link View.AccessibilityDelegate} class.
 */
public class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {

    /**
     * Wrapped delegate. Only getAccessibilityNodeProvider reads it, so it must be non-null before
     * that method is called.
     */
    public final View.AccessibilityDelegate delegate;

    /**
     * Creates an adapter instance
     *
     * @param delegate The original instance
     */
    public AccessibilityDelegateAdapter(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {

    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // False means population was not completed here, and nothing is added to the event.
        return false;
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        // False stops the child's event from being sent upward.
        return false;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        return delegate.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Reports every action as handled without performing it, so the view's default handling
        // for the action does not run.
        return true;
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
    }
}
