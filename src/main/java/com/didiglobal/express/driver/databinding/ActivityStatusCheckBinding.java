/*
 * Connects the activity_status_check layout to typed fields: three StatusCheckItemView rows, a
 * back ImageView, a CheckProgressView and a title TextView, all found under a ConstraintLayout
 * root. inflate creates the view tree and hands it to bind, which checks each ID in turn and only
 * then constructs the binding; getRoot returns that root.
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
import com.didiglobal.express.driver.ui.statuscheck.CheckProgressView;
import com.didiglobal.express.driver.ui.statuscheck.StatusCheckItemView;

public final class ActivityStatusCheckBinding implements ViewBinding {
  /**
   * Top-level view of the layout; every other field is a descendant found from it during bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StatusCheckItemView itemAccount;

  @NonNull
  public final StatusCheckItemView itemCar;

  @NonNull
  public final StatusCheckItemView itemNetwork;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CheckProgressView progressView;

  @NonNull
  public final TextView tvTitle;

  public ActivityStatusCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull StatusCheckItemView itemAccount, @NonNull StatusCheckItemView itemCar,
      @NonNull StatusCheckItemView itemNetwork, @NonNull ImageView ivBack,
      @NonNull CheckProgressView progressView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemAccount = itemAccount;
    this.itemCar = itemCar;
    this.itemNetwork = itemNetwork;
    this.ivBack = ivBack;
    this.progressView = progressView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatusCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form of the three-argument inflate: no parent and no attachment, so the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatusCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, leaving addView as the only attach step;
    // with attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_status_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatusCheckBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; when one returns null the break exits with id still naming
    // it, so with item_car absent the four later lookups are skipped and the error names item_car.
    missingId: {
      id = R.id.item_account;
      StatusCheckItemView itemAccount = ViewBindings.findChildViewById(rootView, id);
      if (itemAccount == null) {
        break missingId;
      }

      id = R.id.item_car;
      StatusCheckItemView itemCar = ViewBindings.findChildViewById(rootView, id);
      if (itemCar == null) {
        break missingId;
      }

      id = R.id.item_network;
      StatusCheckItemView itemNetwork = ViewBindings.findChildViewById(rootView, id);
      if (itemNetwork == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progress_view;
      CheckProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ActivityStatusCheckBinding((ConstraintLayout) rootView, itemAccount, itemCar,
          itemNetwork, ivBack, progressView, tvTitle);
    }
    // A missing view surfaces as a NullPointerException whose message ends with the resource name
    // from getResourceName, so code that handles this failure must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
