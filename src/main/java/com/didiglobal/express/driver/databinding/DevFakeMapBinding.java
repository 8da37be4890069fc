/*
 * Wraps the dev_fake_map layout, whose root is a ConstraintLayout, without looking up any
 * children. Both fields end up pointing at that one root view.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.didiglobal.express.driver.R;

public final class DevFakeMapBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutRoot;

  public DevFakeMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutRoot) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevFakeMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevFakeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dev_fake_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevFakeMapBinding bind(@NonNull View rootView) {
    // No child ids are looked up here, so this explicit check is the only null guard. Without it,
    // a null root would pass straight through the casts to the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layoutRoot is the same object as rootView under a second name. A root of any type other than
    // ConstraintLayout throws ClassCastException here.
    ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

    return new DevFakeMapBinding((ConstraintLayout) rootView, layoutRoot);
  }
}
