/*
 * Binds the layout_guide_page_two layout: a RelativeLayout root with one ImageView, iv_guide_one.
 * Both inflate overloads build the tree and pass it to bind, which returns the binding or throws
 * NullPointerException naming iv_guide_one when that view is absent.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class LayoutGuidePageTwoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGuideOne;

  public LayoutGuidePageTwoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivGuideOne) {
    this.rootView = rootView;
    this.ivGuideOne = ivGuideOne;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuidePageTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuidePageTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false leaves attaching to the caller. Passing true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_guide_page_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuidePageTwoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.iv_guide_one;
      ImageView ivGuideOne = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideOne == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, since the unchecked cast throws ClassCastException for
      // any other top-level view.
      return new LayoutGuidePageTwoBinding((RelativeLayout) rootView, ivGuideOne);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
