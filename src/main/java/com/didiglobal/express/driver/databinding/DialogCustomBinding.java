/*
 * Wraps the views of the dialog_custom layout in final fields, so callers reach each child without
 * repeating id lookups. Both inflate methods end in bind, and a caller holding an already inflated
 * root can call bind directly. bind resolves all ten children in a fixed order and constructs the
 * instance only when every one is found; otherwise it throws, so a built binding never holds an
 * absent child.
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

public final class DialogCustomBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; every other field is a view found beneath
   * it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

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
   * Stores the views exactly as given, with no checks of its own; bind reaches this constructor
   * only after every lookup returned non-null.
   */
  public DialogCustomBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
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
  public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflater builds no container layout parameters for the root, and the
    // view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below. A non-null parent still lets the inflater
    // derive layout parameters for the root from the parent's type.
    View root = inflater.inflate(R.layout.dialog_custom, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced on the next
    // line.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws while the root is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogCustomBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block past the return. id is left holding the
    // view that was not found, so the code after the block can report that view.
    missingId: {
      // The order of these lookups decides which id is reported when several are absent. For
      // example, if both btn_cancel and dialog_title are missing, reporting stops at btn_cancel
      // because it is checked earlier.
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

      // Reached only when all ten lookups succeeded. The cast requires the root itself to be a
      // LinearLayout, or it fails with ClassCastException rather than the missing-view error.
      return new DialogCustomBinding((LinearLayout) rootView, btnAgree, btnCancel, btnConfirm,
          dialogLoginLegalLink, dialogLoginNoticeLink, dialogMessage, dialogTitle, divideBtn,
          driverLine, llBottomActions);
    }
    // getResourceName turns the numeric id into its full name, of the form
    // package:id/dialog_title, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
