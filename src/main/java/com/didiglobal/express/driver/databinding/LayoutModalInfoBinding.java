/*
 * Gives typed access to the layout_modal_info layout: a close button image, a clickable linear
 * area and a frame meant to contain a web view. The root is the custom InterceptTouchLinearLayout,
 * and getRoot returns it with that type. inflate builds the tree and calls bind. bind resolves the
 * three children by ID and throws, naming the first one missing.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.support.InterceptTouchLinearLayout;

public final class LayoutModalInfoBinding implements ViewBinding {
  @NonNull
  public final InterceptTouchLinearLayout root;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout lyClick;

  @NonNull
  public final FrameLayout webviewContainer;

  public LayoutModalInfoBinding(@NonNull InterceptTouchLinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull LinearLayout lyClick,
      @NonNull FrameLayout webviewContainer) {
    this.root = rootView;
    this.btnClose = btnClose;
    this.lyClick = lyClick;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public InterceptTouchLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutModalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutModalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so root is this layout's own root and parent is used only for
    // layout params. A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.layout_modal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutModalInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The order here decides which ID is reported when several are absent: btn_close, then
      // ly_click, then webview_container.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ly_click;
      LinearLayout lyClick = ViewBindings.findChildViewById(rootView, id);
      if (lyClick == null) {
        break missingId;
      }

      id = R.id.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // The layout's root element must be an InterceptTouchLinearLayout, or this cast throws
      // ClassCastException.
      return new LayoutModalInfoBinding((InterceptTouchLinearLayout) rootView, btnClose, lyClick,
          webviewContainer);
    }
    // The ID here is the one from the last assignment before the break, so it names the first
    // child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
