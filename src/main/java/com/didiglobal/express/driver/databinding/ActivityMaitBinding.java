/*
 * Gives a layout with two text views, current_config and tv_config, typed references under a
 * ConstraintLayout root. bind looks them up in that order and returns a binding only when both are
 * found. Otherwise it throws with the resource name of the first one missing.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityMaitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView currentConfig;

  @NonNull
  public final TextView tvConfig;

  public ActivityMaitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView currentConfig,
      @NonNull TextView tvConfig) {
    this.rootView = rootView;
    this.currentConfig = currentConfig;
    this.tvConfig = tvConfig;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent.
    // bind runs below whether or not the view was added.
    View root = inflater.inflate(R.layout.activity_mait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // If current_config is missing, tv_config is never looked up and the message names
      // current_config. A missing tv_config is reported only after the first view has been found.
      id = R.id.current_config;
      TextView currentConfig = ViewBindings.findChildViewById(rootView, id);
      if (currentConfig == null) {
        break missingId;
      }

      id = R.id.tv_config;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityMaitBinding((ConstraintLayout) rootView, currentConfig, tvConfig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
