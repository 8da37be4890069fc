/*
 * Binds the hot_map_dynamic_large_pop layout: a LinearLayout root with one required TextView,
 * tv_dynamic_title. Both inflate overloads build the tree and pass it to bind, which finds the
 * title by id and returns the binding. A missing title raises a NullPointerException with the id's
 * resource name.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class HotMapDynamicLargePopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDynamicTitle;

  public HotMapDynamicLargePopBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDynamicTitle) {
    this.rootView = rootView;
    this.tvDynamicTitle = tvDynamicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotMapDynamicLargePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapDynamicLargePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but not attaching applies its layout parameters while returning the inflated
    // root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.hot_map_dynamic_large_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapDynamicLargePopBinding bind(@NonNull View rootView) {
    int id;
    // If tv_dynamic_title is not found, the break skips the return and leaves id set for the error
    // message.
    missingId: {
      id = R.id.tv_dynamic_title;
      TextView tvDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamicTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type fails with ClassCastException
      // instead of the missing-view exception.
      return new HotMapDynamicLargePopBinding((LinearLayout) rootView, tvDynamicTitle);
    }
    // Only reached after a failed lookup; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
