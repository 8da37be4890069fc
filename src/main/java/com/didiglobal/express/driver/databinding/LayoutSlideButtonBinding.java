/*
 * Holds direct references to six child views of the slide-button layout, plus the root they were
 * found under, so callers can reach them without repeated lookups. inflate adds the layout's views
 * into a required parent and passes that parent to bind. bind looks up each child by id in a fixed
 * order and builds the holder only when every lookup succeeds. The first id that cannot be found
 * is turned into its resource name and thrown as a NullPointerException, so a layout change that
 * drops a view fails at bind time rather than at first use.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.didiglobal.express.driver.R;

public final class LayoutSlideButtonBinding implements ViewBinding {
  /**
   * The view given to bind; after inflate it is the caller's parent container, not a view created
   * by this class.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LottieAnimationView imageArrowUnlock;

  @NonNull
  public final FrameLayout layoutBackground;

  @NonNull
  public final FrameLayout layoutForeground;

  @NonNull
  public final TextView textBackground;

  @NonNull
  public final TextView textForeground;

  @NonNull
  public final TextView textSuccess;

  public LayoutSlideButtonBinding(@NonNull View rootView,
      @NonNull LottieAnimationView imageArrowUnlock, @NonNull FrameLayout layoutBackground,
      @NonNull FrameLayout layoutForeground, @NonNull TextView textBackground,
      @NonNull TextView textForeground, @NonNull TextView textSuccess) {
    this.rootView = rootView;
    this.imageArrowUnlock = imageArrowUnlock;
    this.layoutBackground = layoutBackground;
    this.layoutForeground = layoutForeground;
    this.textBackground = textBackground;
    this.textForeground = textForeground;
    this.textSuccess = textSuccess;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSlideButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, LayoutInflater attaches the inflated views to it. The returned view
    // is ignored and parent is bound instead, so getRoot hands back the caller's container.
    inflater.inflate(R.layout.layout_slide_button, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSlideButtonBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id in "id".
    int id;
    missingId: {
      id = R.id.image_arrow_unlock;
      LottieAnimationView imageArrowUnlock = ViewBindings.findChildViewById(rootView, id);
      if (imageArrowUnlock == null) {
        break missingId;
      }

      id = R.id.layout_background;
      FrameLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.layout_foreground;
      FrameLayout layoutForeground = ViewBindings.findChildViewById(rootView, id);
      if (layoutForeground == null) {
        break missingId;
      }

      id = R.id.text_background;
      TextView textBackground = ViewBindings.findChildViewById(rootView, id);
      if (textBackground == null) {
        break missingId;
      }

      id = R.id.text_foreground;
      TextView textForeground = ViewBindings.findChildViewById(rootView, id);
      if (textForeground == null) {
        break missingId;
      }

      id = R.id.text_success;
      TextView textSuccess = ViewBindings.findChildViewById(rootView, id);
      if (textSuccess == null) {
        break missingId;
      }

      return new LayoutSlideButtonBinding(rootView, imageArrowUnlock,
          layoutBackground, layoutForeground, textBackground, textForeground, textSuccess);
    }
    // Example: if text_background is absent, the first three lookups pass, id still holds
    // R.id.text_background, and the message ends with its full name, such as
    // <package>:id/text_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
