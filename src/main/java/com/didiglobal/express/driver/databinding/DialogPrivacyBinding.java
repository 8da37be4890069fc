/*
 * Gives typed access to the eleven views of the dialog_privacy layout, root included, so callers
 * can handle its agree, cancel and confirm controls, its texts and its links without looking them
 * up. Both inflate methods build the tree from R.layout.dialog_privacy and pass it to bind, which
 * can also take an existing tree. bind checks ten ids in order and throws, naming the first one it
 * cannot find.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

  /**
   * Typed as TextView rather than Button, so any TextView with this id binds here, a Button
   * included. Only btnAgree requires an actual Button.
   */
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

  /**
   * Held as a plain View, so a view of any type with this id binds here, and only View methods are
   * reachable through this field. The same holds for driverLine.
   */
  @NonNull
  public final View divideBtn;

  @NonNull
  public final View driverLine;

  /**
   * This LinearLayout is looked up under the root LinearLayout. The lookup does not require it to
   * contain the buttons.
   */
  @NonNull
  public final LinearLayout llBottomActions;

  public DialogPrivacyBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
      @NonNull TextView dialogLoginLegalLink, @NonNull TextView dialogLoginNoticeLink,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle, @NonNull View divideBtn,
      @NonNull View driverLine, @NonNull LinearLayout llBottomActions) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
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
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches afterwards when asked. Passing true for attachToParent needs a
   * non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so a null result leaves id on the missing view. If btn_cancel and
   * dialog_title are both absent, the message names btn_cancel because it is checked earlier.
   */
  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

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

      // The root is cast to LinearLayout only here, after all ten lookups have passed, so a root
      // of another type fails with ClassCastException at this point.
      return new DialogPrivacyBinding((LinearLayout) rootView, btnAgree, btnCancel, btnConfirm,
          dialogLoginLegalLink, dialogLoginNoticeLink, dialogMessage, dialogTitle, divideBtn,
          driverLine, llBottomActions);
    }
    // Turns the numeric id left by the failed lookup into its package:id/name resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
