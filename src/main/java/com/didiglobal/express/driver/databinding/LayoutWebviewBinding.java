/*
 * Collects five typed child views of the web view layout: a WebView, a ProgressBar, a GifView, an
 * error LinearLayout and a reload ImageView. inflate adds the layout's views into a required
 * parent and binds that parent, so the caller's container becomes the root. bind looks up the five
 * ids in a fixed order and throws on the first one not found.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.GifView;

public final class LayoutWebviewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView btnReload;

  @NonNull
  public final GifView gifView;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final WebView webview;

  /**
   * Assigns without validation; only bind guarantees the five views are non-null.
   */
  public LayoutWebviewBinding(@NonNull View rootView, @NonNull ImageView btnReload,
      @NonNull GifView gifView, @NonNull LinearLayout llError,
      @NonNull ProgressBar progressBarLoading, @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnReload = btnReload;
    this.gifView = gifView;
    this.llError = llError;
    this.progressBarLoading = progressBarLoading;
    this.webview = webview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are attached to parent and the returned view is dropped; bind searches
    // parent directly.
    inflater.inflate(R.layout.layout_webview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutWebviewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id in "id".
    int id;
    // Ordering matters only for reporting: with both gif_view and webview missing, the exception
    // names gif_view because its lookup comes first.
    missingId: {
      id = R.id.btn_reload;
      ImageView btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GifView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.progress_bar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new LayoutWebviewBinding(rootView, btnReload, gifView, llError, progressBarLoading,
          webview);
    }
    // getResourceName turns the int id back into its full name, e.g. <package>:id/ll_error when
    // ll_error is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
