/*
 * Wraps the hot_map_pop layout, whose root is itself a TextView, stored as both rootView and
 * hmHotMapPop. bind performs no child lookups and only validates and casts the root.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.didiglobal.express.driver.R;

public final class HotMapPopBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView hmHotMapPop;

  public HotMapPopBinding(@NonNull TextView rootView, @NonNull TextView hmHotMapPop) {
    this.rootView = rootView;
    this.hmHotMapPop = hmHotMapPop;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HotMapPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent contributes layout parameters only, so bind gets the TextView root. A true
    // attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.hot_map_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapPopBinding bind(@NonNull View rootView) {
    // Null fails here with a message naming rootView; a root that is not a TextView fails on the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView hmHotMapPop = (TextView) rootView;

    return new HotMapPopBinding((TextView) rootView, hmHotMapPop);
  }
}
