/*
 * Gives typed access to the five child views of the layout_check_progress layout, whose root is a
 * ConstraintLayout holding one ImageView and four TextViews. The inflate overloads build the view
 * tree and always finish in bind, which looks up each view by ID in a fixed order. bind either
 * returns a fully populated instance or throws, and because every field is final the views stay
 * fixed for the life of the binding.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class LayoutCheckProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRing;

  @NonNull
  public final TextView tvCheckProgress;

  @NonNull
  public final TextView tvCheckStatus;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvRecheck;

  public LayoutCheckProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivRing,
      @NonNull TextView tvCheckProgress, @NonNull TextView tvCheckStatus,
      @NonNull TextView tvPercent, @NonNull TextView tvRecheck) {
    this.rootView = rootView;
    this.ivRing = ivRing;
    this.tvCheckProgress = tvCheckProgress;
    this.tvCheckStatus = tvCheckStatus;
    this.tvPercent = tvPercent;
    this.tvRecheck = tvRecheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is a
    // separate addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_check_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckProgressBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its ID for the error.
    int id;
    missingId: {
      // If only tv_percent is missing, iv_ring, tv_check_progress and tv_check_status resolve, id
      // becomes tv_percent, and the break skips tv_recheck. The thrown message then names
      // tv_percent.
      id = R.id.iv_ring;
      ImageView ivRing = ViewBindings.findChildViewById(rootView, id);
      if (ivRing == null) {
        break missingId;
      }

      id = R.id.tv_check_progress;
      TextView tvCheckProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckProgress == null) {
        break missingId;
      }

      id = R.id.tv_check_status;
      TextView tvCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckStatus == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.tv_recheck;
      TextView tvRecheck = ViewBindings.findChildViewById(rootView, id);
      if (tvRecheck == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose top element is not a ConstraintLayout throws
      // ClassCastException here after all five lookups have passed.
      return new LayoutCheckProgressBinding((ConstraintLayout) rootView, ivRing, tvCheckProgress,
          tvCheckStatus, tvPercent, tvRecheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
