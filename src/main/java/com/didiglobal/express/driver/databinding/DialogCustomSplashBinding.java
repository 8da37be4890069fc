/*
 * Holds the views of the dialog_custom_splash layout in final fields. It carries the same children
 * as DialogCustomBinding except that no btnAgree is looked up. The inflate overloads delegate to
 * bind, which finds nine children in a fixed order and either returns a fully populated instance
 * or throws, naming the first child it could not find.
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

public final class DialogCustomSplashBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; the other fields all come from lookups beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView dialogLoginLegalLink;

  @NonNull
  public final TextView dialogLoginNoticeLink;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divideBtn;

  @NonNull
  public final View driverLine;

  @NonNull
  public final LinearLayout llBottomActions;

  /**
   * Assigns the arguments unchecked; bind calls this only once every lookup has produced a
   * non-null view.
   */
  public DialogCustomSplashBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull TextView dialogLoginLegalLink,
      @NonNull TextView dialogLoginNoticeLink, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle, @NonNull View divideBtn, @NonNull View driverLine,
      @NonNull LinearLayout llBottomActions) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.dialogLoginLegalLink = dialogLoginLegalLink;
    this.dialogLoginNoticeLink = dialogLoginNoticeLink;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.divideBtn = divideBtn;
    this.driverLine = driverLine;
    this.llBottomActions = llBottomActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a given parent is used only to build the root's
    // layout parameters before the optional manual attach.
    View root = inflater.inflate(R.layout.dialog_custom_splash, parent, false);
    // attachToParent set to true with a null parent fails here, so callers asking to attach must
    // supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child throws from bind even though the root may already have been added to parent
    // above.
    return bind(root);
  }

  @NonNull
  public static DialogCustomSplashBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // A null result breaks to the code after this labeled block with id still set to the failed
    // lookup; the return inside is reached only when nothing is missing.
    missingId: {
      // Lookups run top to bottom and stop at the first miss. If dialog_message and driver_line
      // were both absent, only dialog_message would be reported, after the four earlier views were
      // found.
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

      id = R.id.dialog_login_legal_link;
      TextView dialogLoginLegalLink = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginLegalLink == null) {
        break missingId;
      }

      id = R.id.dialog_login_notice_link;
      TextView dialogLoginNoticeLink = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginNoticeLink == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divide_btn;
      View divideBtn = ViewBindings.findChildViewById(rootView, id);
      if (divideBtn == null) {
        break missingId;
      }

      id = R.id.driver_line;
      View driverLine = ViewBindings.findChildViewById(rootView, id);
      if (driverLine == null) {
        break missingId;
      }

      id = R.id.ll_bottom_actions;
      LinearLayout llBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (llBottomActions == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; any other root type throws ClassCastException
      // instead of the missing-view exception.
      return new DialogCustomSplashBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          dialogLoginLegalLink, dialogLoginNoticeLink, dialogMessage, dialogTitle, divideBtn,
          driverLine, llBottomActions);
    }
    // Converts the failing numeric id into its resource name, so the exception text identifies the
    // view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
