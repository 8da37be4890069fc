/*
 * Wraps the view tree of the activity_fusion_webview layout in typed, non-null fields, so callers
 * reach the toolbar and the FusionWebView without their own id lookups. Both inflate overloads
 * build the tree and pass it to bind. bind resolves each required child and fails fast, naming the
 * first id it could not find. The root LinearLayout is exposed twice, as rootView and as
 * webviewContainer, and both fields hold the same object.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didi.onehybrid.container.FusionWebView;
import com.didiglobal.express.driver.R;

public final class ActivityFusionWebviewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolBar toolBar;

    @NonNull
    public final FusionWebView webView;

    @NonNull
    public final LinearLayout webviewContainer;

    public ActivityFusionWebviewBinding(@NonNull LinearLayout rootView,
                                        @NonNull ToolBar toolBar, @NonNull FusionWebView webView,
                                        @NonNull LinearLayout webviewContainer) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.webView = webView;
        this.webviewContainer = webviewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFusionWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFusionWebviewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; attaching is done by hand below. A given parent
        // still lets the inflater build layout params for the root. If attachToParent is true and
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_fusion_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFusionWebviewBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.tool_bar;
            ToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.webView;
            FusionWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The container needs no lookup: findChildViewById searches only below the root, and
            // the container is the root itself. A root that is not a LinearLayout throws
            // ClassCastException here.
            LinearLayout webviewContainer = (LinearLayout) rootView;

            return new ActivityFusionWebviewBinding((LinearLayout) rootView, toolBar, webView,
                    webviewContainer);
        }
        // id still holds the lookup that failed. For example, if the toolbar is found but the web
        // view is not, id is R.id.webView, and the message carries that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
