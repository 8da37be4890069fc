/*
 * Binds the dimina-container layout, whose root is itself the container FrameLayout. bind performs
 * no child lookups, and both fields refer to one view.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.didiglobal.express.driver.R;

public final class ActivityDiminaContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout diminaContainer;

  public ActivityDiminaContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout diminaContainer) {
    this.rootView = rootView;
    this.diminaContainer = diminaContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiminaContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiminaContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dimina_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiminaContainerBinding bind(@NonNull View rootView) {
    // An explicit null guard, since no id lookup would otherwise reject a null root; the message
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as diminaContainer; the cast throws ClassCastException if the layout root
    // is not a FrameLayout.
    FrameLayout diminaContainer = (FrameLayout) rootView;

    return new ActivityDiminaContainerBinding((FrameLayout) rootView, diminaContainer);
  }
}
