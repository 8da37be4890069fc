/*
 * Binds the dialog_confirm layout to one final field per view: a LinearLayout root holding
 * TextViews, a CheckBox, a plain View and two nested LinearLayouts. inflate creates the tree and
 * passes the root to bind. bind resolves all nine children by id in declaration order and
 * constructs the binding only if every lookup succeeds. A missing child ends binding with a
 * NullPointerException naming the first absent id. getRoot returns the same root that rootView
 * holds.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as a TextView, so the view with id btn_cancel may be any TextView subclass.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final CheckBox cbNotRemindAgain;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divideBtn;

  @NonNull
  public final LinearLayout llBottomActions;

  @NonNull
  public final LinearLayout llNotRemindAgain;

  @NonNull
  public final TextView tvRule;

  public DialogConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull CheckBox cbNotRemindAgain,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle, @NonNull View divideBtn,
      @NonNull LinearLayout llBottomActions, @NonNull LinearLayout llNotRemindAgain,
      @NonNull TextView tvRule) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.cbNotRemindAgain = cbNotRemindAgain;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.divideBtn = divideBtn;
    this.llBottomActions = llBottomActions;
    this.llNotRemindAgain = llNotRemindAgain;
    this.tvRule = tvRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and so no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, LayoutInflater returns the new root. Attaching happens below and needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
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

      id = R.id.cb_not_remind_again;
      // The generic lookup result is cast to CheckBox on assignment, so a view of another type
      // with this id throws ClassCastException instead of reaching the break.
      CheckBox cbNotRemindAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbNotRemindAgain == null) {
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
      // Held as a plain View, so a widget of any type with this id passes.
      View divideBtn = ViewBindings.findChildViewById(rootView, id);
      if (divideBtn == null) {
        break missingId;
      }

      id = R.id.ll_bottom_actions;
      LinearLayout llBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (llBottomActions == null) {
        break missingId;
      }

      id = R.id.ll_not_remind_again;
      LinearLayout llNotRemindAgain = ViewBindings.findChildViewById(rootView, id);
      if (llNotRemindAgain == null) {
        break missingId;
      }

      // tv_rule is the last of nine lookups, so reaching the return below means all nine views
      // were found.
      id = R.id.tv_rule;
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogConfirmBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          cbNotRemindAgain, dialogMessage, dialogTitle, divideBtn, llBottomActions,
          llNotRemindAgain, tvRule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
