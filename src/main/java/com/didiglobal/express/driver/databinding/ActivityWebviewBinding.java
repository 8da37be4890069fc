/*
 * Binds the activity_webview layout, whose LinearLayout root holds a PHWebView and a ToolBar found
 * by ID. The root also serves as webviewContainer, so only two lookups in bind can fail. Both
 * inflate overloads build the tree and then go through bind.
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

import com.didi.daijia.webview.widget.PHWebView;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PHWebView phWebView;

  @NonNull
  public final ToolBar toolBar;

  /**
   * Refers to the same LinearLayout object as rootView, since bind assigns both from the root.
   */
  @NonNull
  public final LinearLayout webviewContainer;

  public ActivityWebviewBinding(@NonNull LinearLayout rootView, @NonNull PHWebView phWebView,
      @NonNull ToolBar toolBar, @NonNull LinearLayout webviewContainer) {
    this.rootView = rootView;
    this.phWebView = phWebView;
    this.toolBar = toolBar;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives this layout's root rather than the parent, which
    // is only used for layout parameters.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ph_web_view;
      PHWebView phWebView = ViewBindings.findChildViewById(rootView, id);
      if (phWebView == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // No lookup happens here because the container is the root itself, so this step cannot fail,
      // though the cast requires the root to be a LinearLayout.
      LinearLayout webviewContainer = (LinearLayout) rootView;

      return new ActivityWebviewBinding((LinearLayout) rootView, phWebView, toolBar,
          webviewContainer);
    }
    // Only ph_web_view or tool_bar can be named here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
