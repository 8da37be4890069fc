/*
 * Binds the views of the layout_modal_webview layout: a reload button, a GIF view, a web view, an
 * error container and a loading progress bar. Unlike the other inflate methods in this document,
 * its inflate adds the layout's children directly into the caller's parent. It then binds that
 * parent, so the binding's root is the parent itself. It offers no overload without a parent and
 * no choice about attaching.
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

import com.didiglobal.express.driver.ui.widget.GifView;
import com.didiglobal.express.driver.R;

public final class LayoutModalWebviewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView btnReload;

  @NonNull
  public final GifView gifView;

  @NonNull
  public final WebView innerWebView;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final ProgressBar progressBarLoading;

  public LayoutModalWebviewBinding(@NonNull View rootView, @NonNull ImageView btnReload,
      @NonNull GifView gifView, @NonNull WebView innerWebView, @NonNull LinearLayout llError,
      @NonNull ProgressBar progressBarLoading) {
    this.rootView = rootView;
    this.btnReload = btnReload;
    this.gifView = gifView;
    this.innerWebView = innerWebView;
    this.llError = llError;
    this.progressBarLoading = progressBarLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModalWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because it becomes the binding's root. A null parent fails here with
    // a named exception, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attachToRoot argument, LayoutInflater attaches the inflated
    // views to parent. That is why the result is ignored and parent is bound next.
    inflater.inflate(R.layout.layout_modal_webview, parent);
    // Children are searched under parent, so an unrelated view in parent that reuses one of these
    // IDs could be found instead.
    return bind(parent);
  }

  @NonNull
  public static LayoutModalWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The lookup order sets which ID is reported when more than one is absent: btn_reload,
      // gif_view, inner_web_view, ll_error, then progress_bar_loading.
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

      id = R.id.inner_web_view;
      WebView innerWebView = ViewBindings.findChildViewById(rootView, id);
      if (innerWebView == null) {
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

      // rootView is stored without a cast, so bind accepts any View as root, as long as all five
      // children are found beneath it.
      return new LayoutModalWebviewBinding(rootView, btnReload, gifView, innerWebView, llError,
          progressBarLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
