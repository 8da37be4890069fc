/*
 * Gives a layout typed, non-null references under a LinearLayout root. The layout holds text
 * views, a button, two LinearLayout panels, an icon, a progress bar and a FrameLayout panel.
 * inflate builds the tree and passes its root to bind, which resolves ten children by id in a
 * fixed order. All ten must exist, and the first one absent ends the search with an exception
 * naming it. The fields are final and set once, so a binding refers to exactly one inflated tree,
 * and getRoot returns that tree's root.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityNewVersionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnOutDownload;

  @NonNull
  public final Button btnUpdating;

  @NonNull
  public final LinearLayout buttonOutDownload;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressPanel;

  /**
   * Stores the views as passed. They are sure to be non-null and from one tree only when the
   * binding is built through bind.
   */
  public ActivityNewVersionBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull TextView btnOutDownload, @NonNull Button btnUpdating,
      @NonNull LinearLayout buttonOutDownload, @NonNull LinearLayout buttonPanel,
      @NonNull TextView content, @NonNull ImageView imageIcon, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout progressPanel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnOutDownload = btnOutDownload;
    this.btnUpdating = btnUpdating;
    this.buttonOutDownload = buttonOutDownload;
    this.buttonPanel = buttonPanel;
    this.content = content;
    this.imageIcon = imageIcon;
    this.progressBar = progressBar;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here, and the view is not attached at this point.
    View root = inflater.inflate(R.layout.activity_new_version, parent, false);
    // Attaching by hand calls addView on parent, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewVersionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Each lookup sets id before searching, so at a break id names the view that failed. For
      // example, if btn_cancel through btn_out_download are found and btn_updating is absent, id
      // equals R.id.btn_updating. The remaining six views are not searched.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_out_download;
      TextView btnOutDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnOutDownload == null) {
        break missingId;
      }

      id = R.id.btn_updating;
      Button btnUpdating = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdating == null) {
        break missingId;
      }

      id = R.id.button_out_download;
      LinearLayout buttonOutDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonOutDownload == null) {
        break missingId;
      }

      id = R.id.button_panel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      // This is R.id.content from the imported app R class, not android.R.id.content.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      FrameLayout progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all ten
      // lookups have passed.
      return new ActivityNewVersionBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          btnOutDownload, btnUpdating, buttonOutDownload, buttonPanel, content, imageIcon,
          progressBar, progressPanel);
    }
    // getResourceName gives the package:type/entry form, so a missing progress_panel yields a
    // message ending in id/progress_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
