/*
 * Binds the dev_info_view layout, whose root is the custom DevInfoView, together with one TextView
 * child. bind looks up that child by id and then stores the root twice, in root and in rootView,
 * so both fields reference the same DevInfoView.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.DevInfoView;

public final class DevInfoViewBinding implements ViewBinding {
  @NonNull
  public final DevInfoView root;

  @NonNull
  public final TextView devInfoTxt;

  @NonNull
  public final DevInfoView rootView;

  public DevInfoViewBinding(@NonNull DevInfoView root, @NonNull TextView devInfoTxt,
      @NonNull DevInfoView rootView) {
    this.root = root;
    this.devInfoTxt = devInfoTxt;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DevInfoView getRoot() {
    // Returns root, which holds the same object as rootView.
    return root;
  }

  @NonNull
  public static DevInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attach false, LayoutInflater returns the
    // DevInfoView root, which bind then casts.
    View root = inflater.inflate(R.layout.dev_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevInfoViewBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing id is reported below.
    int id;
    missingId: {
      id = R.id.dev_info_txt;
      TextView devInfoTxt = ViewBindings.findChildViewById(rootView, id);
      if (devInfoTxt == null) {
        break missingId;
      }

      // A root that is not a DevInfoView throws ClassCastException here. Because this cast comes
      // after the child lookup, a missing dev_info_txt is reported first.
      DevInfoView rootViewBinding = (DevInfoView) rootView;

      return new DevInfoViewBinding((DevInfoView) rootView, devInfoTxt, rootViewBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
