/*
 * Binds the cell_target layout to final fields: a LinearLayout root holding an inner LinearLayout,
 * an ImageView and three TextViews. inflate builds the view tree and passes its root to bind. bind
 * must find all five children by id before the constructor runs, and otherwise throws an exception
 * naming the first absent id.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class CellTargetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout answersContainer;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView tvChecking;

  @NonNull
  public final TextView tvNormal;

  @NonNull
  public final TextView tvTargetName;

  public CellTargetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout answersContainer, @NonNull ImageView ivState,
      @NonNull TextView tvChecking, @NonNull TextView tvNormal, @NonNull TextView tvTargetName) {
    this.rootView = rootView;
    this.answersContainer = answersContainer;
    this.ivState = ivState;
    this.tvChecking = tvChecking;
    this.tvNormal = tvNormal;
    this.tvTargetName = tvTargetName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is not attached and has no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false with a parent keeps the parent's layout params while still returning
    // the new root, which bind needs. Attaching, when asked for, happens on the next lines and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTargetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Lookups run in field order, from answers_container to tv_target_name. Only the first missing
    // view is reported, because the break leaves the block at once.
    missingId: {
      id = R.id.answers_container;
      LinearLayout answersContainer = ViewBindings.findChildViewById(rootView, id);
      if (answersContainer == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.tv_checking;
      TextView tvChecking = ViewBindings.findChildViewById(rootView, id);
      if (tvChecking == null) {
        break missingId;
      }

      id = R.id.tv_normal;
      TextView tvNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvNormal == null) {
        break missingId;
      }

      id = R.id.tv_target_name;
      TextView tvTargetName = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new CellTargetBinding((LinearLayout) rootView, answersContainer, ivState, tvChecking,
          tvNormal, tvTargetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
