/*
 * Binds the center_dialog_layout tree, a RelativeLayout root with one ImageView child, to two
 * final fields. inflate creates the tree and passes its root to bind, which throws a
 * NullPointerException naming ivdialog if that child is absent.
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

public final class CenterDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivdialog;

  public CenterDialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivdialog) {
    this.rootView = rootView;
    this.ivdialog = ivdialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CenterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CenterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the layout params here. Attaching is done separately, so the root
    // rather than the parent reaches bind.
    View root = inflater.inflate(R.layout.center_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CenterDialogLayoutBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing id is reported below.
    int id;
    missingId: {
      id = R.id.ivdialog;
      ImageView ivdialog = ViewBindings.findChildViewById(rootView, id);
      if (ivdialog == null) {
        break missingId;
      }

      // Binding succeeds only when the root view is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new CenterDialogLayoutBinding((RelativeLayout) rootView, ivdialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
