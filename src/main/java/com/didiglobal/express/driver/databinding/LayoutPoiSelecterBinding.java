/*
 * Wraps the layout_poi_selecter layout, which has no required children with IDs, so the binding
 * holds only its LinearLayout root. inflate builds the tree, and bind just checks the root and
 * casts it.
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

public final class LayoutPoiSelecterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public LayoutPoiSelecterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPoiSelecterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPoiSelecterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, and added to parent only when asked. In that case parent must not be
    // null.
    View root = inflater.inflate(R.layout.layout_poi_selecter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPoiSelecterBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only way bind rejects its input apart
    // from the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the layout's root element is a LinearLayout.
    return new LayoutPoiSelecterBinding((LinearLayout) rootView);
  }
}
