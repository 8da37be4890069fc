/*
 * Wraps the toolbar dropdown layout, whose root LinearLayout also serves as the option container,
 * so both fields point to the same view. Both inflate overloads inflate without attaching and then
 * optionally add the root themselves before calling bind.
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

public final class LayoutToolbarDropdownBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionContainer;

  public LayoutToolbarDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionContainer) {
    this.rootView = rootView;
    this.optionContainer = optionContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true the root is added
    // explicitly, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_toolbar_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarDropdownBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root layout itself is the option container.
    LinearLayout optionContainer = (LinearLayout) rootView;

    // A root that is not a LinearLayout fails the cast with ClassCastException.
    return new LayoutToolbarDropdownBinding((LinearLayout) rootView, optionContainer);
  }
}
