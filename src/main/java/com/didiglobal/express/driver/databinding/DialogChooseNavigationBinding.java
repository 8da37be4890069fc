/*
 * Binds the dialog_choose_navigation layout, a LinearLayout root with three TextViews, into final
 * fields. inflate builds the tree and hands the root to bind. bind resolves the three children in
 * order and throws an exception naming the first one it cannot find.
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

public final class DialogChooseNavigationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvBaidu;

  @NonNull
  public final TextView tvGaode;

  @NonNull
  public final TextView tvNavCancel;

  public DialogChooseNavigationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBaidu,
      @NonNull TextView tvGaode, @NonNull TextView tvNavCancel) {
    this.rootView = rootView;
    this.tvBaidu = tvBaidu;
    this.tvGaode = tvGaode;
    this.tvNavCancel = tvNavCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to LayoutInflater, so the inflated root itself is returned. addView
    // below attaches it when asked, and at that point parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_choose_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseNavigationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // For example, if the first view resolves but the second does not, the break leaves id holding
    // the second view's id, and the third is never looked up.
    missingId: {
      id = R.id.tv_baidu;
      TextView tvBaidu = ViewBindings.findChildViewById(rootView, id);
      if (tvBaidu == null) {
        break missingId;
      }

      id = R.id.tv_gaode;
      TextView tvGaode = ViewBindings.findChildViewById(rootView, id);
      if (tvGaode == null) {
        break missingId;
      }

      id = R.id.tv_nav_cancel;
      TextView tvNavCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvNavCancel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogChooseNavigationBinding((LinearLayout) rootView, tvBaidu, tvGaode,
          tvNavCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
