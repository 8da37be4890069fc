/*
 * Gives typed access to the ten child views of the layout_listen_order_detect_progress layout:
 * scan, shadow and zoom images, a custom loading view, two linear containers and four texts.
 * Inflation always goes through bind, which resolves every child by ID under the root. bind
 * returns a binding only if all ten are present; otherwise it throws with the resource name of the
 * first one missing. The fields are final and set once in the constructor, so each binding stays
 * tied to the tree it was made from.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.listenorderdetect.DetectProgressLoadingView;

public final class LayoutListenOrderDetectProgressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final View ivShadow;

  @NonNull
  public final ImageView ivZoom;

  @NonNull
  public final DetectProgressLoadingView loading;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LinearLayout numberProgress;

  @NonNull
  public final TextView tvCheckStatus;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvRight;

  public LayoutListenOrderDetectProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivScan, @NonNull View ivShadow, @NonNull ImageView ivZoom,
      @NonNull DetectProgressLoadingView loading, @NonNull LinearLayout loadingLayout,
      @NonNull LinearLayout numberProgress, @NonNull TextView tvCheckStatus,
      @NonNull TextView tvLeft, @NonNull TextView tvResult, @NonNull TextView tvRight) {
    this.root = rootView;
    this.ivScan = ivScan;
    this.ivShadow = ivShadow;
    this.ivZoom = ivZoom;
    this.loading = loading;
    this.loadingLayout = loadingLayout;
    this.numberProgress = numberProgress;
    this.tvCheckStatus = tvCheckStatus;
    this.tvLeft = tvLeft;
    this.tvResult = tvResult;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutListenOrderDetectProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListenOrderDetectProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so root is the layout's own top view and not
    // parent. Attaching is done separately by addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_listen_order_detect_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenOrderDetectProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The lookups run in a fixed order, iv_scan through tv_right. If several views are missing,
      // only the first in this order is reported, because the first null breaks out before the
      // rest are checked.
      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_shadow;
      // Only a plain View is required for the shadow, so any view type under this ID passes.
      View ivShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivShadow == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.loading;
      // The element with this ID must be a DetectProgressLoadingView. The result is assigned to
      // that type, so a view of another class fails with ClassCastException instead of being
      // reported as missing.
      DetectProgressLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.number_progress;
      LinearLayout numberProgress = ViewBindings.findChildViewById(rootView, id);
      if (numberProgress == null) {
        break missingId;
      }

      id = R.id.tv_check_status;
      TextView tvCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckStatus == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout. All ten children are known to be
      // non-null at this point, which matches their @NonNull fields.
      return new LayoutListenOrderDetectProgressBinding((RelativeLayout) rootView, ivScan, ivShadow,
          ivZoom, loading, loadingLayout, numberProgress, tvCheckStatus, tvLeft, tvResult, tvRight);
    }
    // id holds the ID whose lookup broke out of the block, and getResourceName turns it into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
