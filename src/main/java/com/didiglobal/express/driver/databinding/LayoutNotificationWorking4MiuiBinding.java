/*
 * Gives typed access to the layout_notification_working_4_miui layout, which has a single required
 * title text under a LinearLayout root. inflate builds the tree and hands its root to bind. bind
 * finds the title by ID and returns a binding, or throws naming that ID if it is absent. It binds
 * the same child ID, notification_working_title, as LayoutNotificationWorkingBinding, but against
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

public final class LayoutNotificationWorking4MiuiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView notificationWorkingTitle;

  public LayoutNotificationWorking4MiuiBinding(@NonNull LinearLayout rootView,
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
  public static LayoutNotificationWorking4MiuiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationWorking4MiuiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned root is the layout's own view. Attaching happens
    // only through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_notification_working_4_miui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationWorking4MiuiBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // This is the only required child, so when bind fails, this is always the ID in the message.
      id = R.id.notification_working_title;
      TextView notificationWorkingTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationWorkingTitle == null) {
        break missingId;
      }

      // The layout's root element must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutNotificationWorking4MiuiBinding((LinearLayout) rootView,
          notificationWorkingTitle);
    }
    // Turns the ID of the lookup that returned null into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
