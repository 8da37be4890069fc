/*
 * Binds the hot_map_dynamic_medium_pop layout, whose LinearLayout root must contain a TextView
 * with the id tv_dynamic_title, the same id name the large variant uses. inflate creates the tree
 * and defers to bind. bind either returns a binding holding the root and the title, or throws a
 * NullPointerException naming the missing id.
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

public final class HotMapDynamicMediumPopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDynamicTitle;

  public HotMapDynamicMediumPopBinding(@NonNull LinearLayout rootView,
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
  public static HotMapDynamicMediumPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapDynamicMediumPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while the inflater still returns the inflated root.
    // Adding the root afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hot_map_dynamic_medium_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapDynamicMediumPopBinding bind(@NonNull View rootView) {
    int id;
    // The label gives one shared error path: a null lookup breaks here with id still naming
    // tv_dynamic_title.
    missingId: {
      id = R.id.tv_dynamic_title;
      TextView tvDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamicTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root has another
      // type.
      return new HotMapDynamicMediumPopBinding((LinearLayout) rootView, tvDynamicTitle);
    }
    // getResourceName resolves the numeric id to its name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
