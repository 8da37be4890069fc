/*
 * Binds the layout_full_screen_info layout, whose root must be an InterceptTouchLinearLayout
 * containing one required Button. Inflation goes through bind, which finds btn_close, casts the
 * root and returns both. When btn_close is absent, bind throws NullPointerException naming that
 * ID.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.support.InterceptTouchLinearLayout;

public final class LayoutFullScreenInfoBinding implements ViewBinding {
  @NonNull
  public final InterceptTouchLinearLayout rootView;

  @NonNull
  public final Button btnClose;

  public LayoutFullScreenInfoBinding(@NonNull InterceptTouchLinearLayout rootView,
      @NonNull Button btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public InterceptTouchLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFullScreenInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullScreenInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent only provides layout params. A true
    // attachToParent with a null parent fails at the addView call.
    View root = inflater.inflate(R.layout.layout_full_screen_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFullScreenInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The unchecked cast means the layout's top element must be exactly this custom class or a
      // subclass of it. Otherwise ClassCastException is thrown after the button lookup succeeds.
      return new LayoutFullScreenInfoBinding((InterceptTouchLinearLayout) rootView, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
