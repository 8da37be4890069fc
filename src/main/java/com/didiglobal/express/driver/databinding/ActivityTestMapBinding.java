/*
 * Binds the activity_test_map layout, a RelativeLayout root holding a FrameLayout and five
 * Buttons. The inflate overloads create the tree and defer to bind, which resolves each child by
 * ID in declaration order. The binding is constructed only when every child is present; otherwise
 * bind throws naming the first missing ID.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityTestMapBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flMapContainer;

  @NonNull
  public final Button tvInit;

  @NonNull
  public final Button tvLine;

  @NonNull
  public final Button tvLocation;

  @NonNull
  public final Button tvMark;

  @NonNull
  public final Button tvNav;

  public ActivityTestMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMapContainer, @NonNull Button tvInit, @NonNull Button tvLine,
      @NonNull Button tvLocation, @NonNull Button tvMark, @NonNull Button tvNav) {
    this.rootView = rootView;
    this.flMapContainer = flMapContainer;
    this.tvInit = tvInit;
    this.tvLine = tvLine;
    this.tvLocation = tvLocation;
    this.tvMark = tvMark;
    this.tvNav = tvNav;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent but attachToRoot false, the parent only shapes layout parameters, and the
    // explicit addView does the attaching. That way the returned root is always this layout's
    // RelativeLayout.
    View root = inflater.inflate(R.layout.activity_test_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestMapBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the code after the labeled block can name whichever lookup
    // failed.
    int id;
    missingId: {
      // fl_map_container is checked first, so if it and any button are both absent, the error
      // names fl_map_container.
      id = R.id.fl_map_container;
      FrameLayout flMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMapContainer == null) {
        break missingId;
      }

      id = R.id.tv_init;
      Button tvInit = ViewBindings.findChildViewById(rootView, id);
      if (tvInit == null) {
        break missingId;
      }

      id = R.id.tv_line;
      Button tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_location;
      Button tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_mark;
      Button tvMark = ViewBindings.findChildViewById(rootView, id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.tv_nav;
      Button tvNav = ViewBindings.findChildViewById(rootView, id);
      if (tvNav == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout's root is some other
      // view type.
      return new ActivityTestMapBinding((RelativeLayout) rootView, flMapContainer, tvInit, tvLine,
          tvLocation, tvMark, tvNav);
    }
    // Example: if fl_map_container, tv_init and tv_line are found but tv_location is not, id still
    // holds R.id.tv_location and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
