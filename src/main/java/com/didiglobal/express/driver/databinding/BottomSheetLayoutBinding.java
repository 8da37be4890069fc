/*
 * Binds the bottom_sheet_layout layout, a LinearLayout root with two ImageViews and two
 * LinearLayouts. bind looks up iv_close, ll_penyouquan, ll_weixin and screen_photo in that order
 * and builds the binding only when all four exist. Otherwise it throws with the resource name of
 * the first missing ID. The inflate overloads inflate the layout and pass its root to bind.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llPenyouquan;

  @NonNull
  public final LinearLayout llWeixin;

  @NonNull
  public final ImageView screenPhoto;

  public BottomSheetLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llPenyouquan, @NonNull LinearLayout llWeixin,
      @NonNull ImageView screenPhoto) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llPenyouquan = llPenyouquan;
    this.llWeixin = llWeixin;
    this.screenPhoto = screenPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters. When attachToParent is true, parent
    // must be non-null or the addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on an early exit it still identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_penyouquan;
      LinearLayout llPenyouquan = ViewBindings.findChildViewById(rootView, id);
      if (llPenyouquan == null) {
        break missingId;
      }

      id = R.id.ll_weixin;
      LinearLayout llWeixin = ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      // screen_photo is checked last, so it is reported only when the other three were all found.
      id = R.id.screen_photo;
      ImageView screenPhoto = ViewBindings.findChildViewById(rootView, id);
      if (screenPhoto == null) {
        break missingId;
      }

      // Reached only after four non-null lookups; the cast requires the root to be a LinearLayout.
      return new BottomSheetLayoutBinding((LinearLayout) rootView, ivClose, llPenyouquan, llWeixin,
          screenPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
