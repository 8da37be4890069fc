/*
 * Gives typed access to the layout_notification_working layout, which has one required title text
 * under a LinearLayout root. Both inflate methods produce the view tree and pass its root to bind.
 * bind finds the title by ID and wraps it with the root in a binding, or throws naming the title's
 * ID if it is not found. It has the same shape as LayoutNotificationWorking4MiuiBinding but reads
 * a different layout resource.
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

public final class LayoutNotificationWorkingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView notificationWorkingTitle;

  public LayoutNotificationWorkingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationWorkingTitle) {
    this.root = rootView;
    this.notificationWorkingTitle = notificationWorkingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutNotificationWorkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationWorkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is this layout's top view, not parent. If attachToParent is
    // true with a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_notification_working, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationWorkingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The title is the sole required child, so a failed bind always reports this ID.
      id = R.id.notification_working_title;
      TextView notificationWorkingTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationWorkingTitle == null) {
        break missingId;
      }

      // Succeeds only when the layout's root element is a LinearLayout; any other root throws
      // ClassCastException.
      return new LayoutNotificationWorkingBinding((LinearLayout) rootView, notificationWorkingTitle);
    }
    // Only reachable after the break, with id still set to the title's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
