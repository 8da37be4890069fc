/*
 * Gives typed access to the icon, rotating image, text and progress bar of the dialog_progress
 * layout, under a LinearLayout root. inflate builds the tree and passes it to bind, which checks
 * the four ids in order and throws with the resource name of the first one missing.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.RotatedImageView;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView alertIcon;

  /**
   * Typed as RotatedImageView, so a plain ImageView with this id makes bind fail with
   * ClassCastException instead of binding.
   */
  @NonNull
  public final RotatedImageView alertProgress;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final ProgressBar progressBarDialog;

  public DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull ImageView alertIcon,
      @NonNull RotatedImageView alertProgress, @NonNull TextView alertText,
      @NonNull ProgressBar progressBarDialog) {
    this.rootView = rootView;
    this.alertIcon = alertIcon;
    this.alertProgress = alertProgress;
    this.alertText = alertText;
    this.progressBarDialog = progressBarDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only supplies layout params during inflation. Attaching happens afterwards
   * through addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If alert_icon is found but alert_progress is not, id is left at R.id.alert_progress and the
   * message names it. A root that is not a LinearLayout fails at the cast, but only after all four
   * views have been found.
   */
  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.alert_icon;
      ImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.alert_progress;
      RotatedImageView alertProgress = ViewBindings.findChildViewById(rootView, id);
      if (alertProgress == null) {
        break missingId;
      }

      id = R.id.alert_text;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.progress_bar_dialog;
      ProgressBar progressBarDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDialog == null) {
        break missingId;
      }

      return new DialogProgressBinding((LinearLayout) rootView, alertIcon, alertProgress, alertText,
          progressBarDialog);
    }
    // getResourceName gives the package:id/name form of the missing id used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
