/*
 * Wraps the hot_map_dynamic_mini_pop layout, whose root is a LinearLayout exposed under two
 * fields, rootView and hmHotMapPop, both holding the same object. bind has no child lookups: it
 * checks for null and casts the root.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.didiglobal.express.driver.R;

public final class HotMapDynamicMiniPopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout hmHotMapPop;

  public HotMapDynamicMiniPopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hmHotMapPop) {
    this.rootView = rootView;
    this.hmHotMapPop = hmHotMapPop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotMapDynamicMiniPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapDynamicMiniPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not the parent, reaches bind because attach is false here. The optional
    // addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.hot_map_dynamic_mini_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapDynamicMiniPopBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming rootView. A root of another type fails on the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is the root itself, not a child found by id.
    LinearLayout hmHotMapPop = (LinearLayout) rootView;

    return new HotMapDynamicMiniPopBinding((LinearLayout) rootView, hmHotMapPop);
  }
}
