/*
 * Binds the fragment_base_webview layout: a LinearLayout root holding a ToolBar and a
 * FusionWebView. inflate builds the view tree and hands it to bind, which looks up tool_bar first
 * and then webView. The first id that is not found ends the lookup with a NullPointerException
 * carrying its resource name. webviewContainer is the root LinearLayout itself, so it and rootView
 * refer to one object.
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

public final class FragmentBaseWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolBar toolBar;

  @NonNull
  public final FusionWebView webView;

  @NonNull
  public final LinearLayout webviewContainer;

  public FragmentBaseWebviewBinding(@NonNull LinearLayout rootView, @NonNull ToolBar toolBar,
      @NonNull FusionWebView webView, @NonNull LinearLayout webviewContainer) {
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
  public static FragmentBaseWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters on the root
    // while returning the root itself; attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found.
    missingId: {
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

      // The container is not looked up by id; it is the root cast to LinearLayout, so a root of
      // another type fails here with ClassCastException.
      LinearLayout webviewContainer = (LinearLayout) rootView;

      return new FragmentBaseWebviewBinding((LinearLayout) rootView, toolBar, webView,
          webviewContainer);
    }
    // getResourceName converts the failing numeric id into a name such as a package-qualified id
    // entry, which makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
