/*
 * Binds the activity_splash layout: inflate builds the tree, bind looks up its five required child
 * views under a LinearLayout root, and the resulting object exposes them as final fields next to
 * that root. A missing child aborts binding with a NullPointerException carrying the child's
 * resource name, so no partly filled instance is ever returned.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final LinearLayout btnJump;

  @NonNull
  public final TextView countDownText;

  @NonNull
  public final ImageView resImage;

  @NonNull
  public final ScrollView scrollView;

  public ActivitySplashBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull LinearLayout btnJump,
      @NonNull TextView countDownText, @NonNull ImageView resImage,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnJump = btnJump;
    this.countDownText = countDownText;
    this.resImage = resImage;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView below does it only when asked;
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for nested ifs: a break jumps straight to the error path with id
    // still set to the ID that failed, so a missing countDownText skips the resImage and
    // scrollView lookups and the message names countDownText.
    missingId: {
      id = R.id.bottomView;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_jump;
      LinearLayout btnJump = ViewBindings.findChildViewById(rootView, id);
      if (btnJump == null) {
        break missingId;
      }

      id = R.id.countDownText;
      TextView countDownText = ViewBindings.findChildViewById(rootView, id);
      if (countDownText == null) {
        break missingId;
      }

      id = R.id.resImage;
      ImageView resImage = ViewBindings.findChildViewById(rootView, id);
      if (resImage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be that type; any other root throws
      // ClassCastException here, after all five children were found.
      return new ActivitySplashBinding((LinearLayout) rootView, bottomView, btnJump, countDownText,
          resImage, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
