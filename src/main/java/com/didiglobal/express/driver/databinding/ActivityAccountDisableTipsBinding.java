/*
 * Binds the account-disable-tips layout to typed fields: inflate builds the view tree and hands it
 * to bind, which resolves six child views by id and wraps them with the root. Lookups run in a
 * fixed order, and the first one that finds nothing stops binding with a NullPointerException
 * naming that id, so a binding is never built with a null field.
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

import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.R;

public final class ActivityAccountDisableTipsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnContact;

  @NonNull
  public final Button btnReLearn;

  @NonNull
  public final Button btnTakeAppeal;

  @NonNull
  public final Button btnTakeMoney;

  @NonNull
  public final ToolBar toolBar;

  @NonNull
  public final TextView tvFreezyDesc;

  public ActivityAccountDisableTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnContact, @NonNull Button btnReLearn, @NonNull Button btnTakeAppeal,
      @NonNull Button btnTakeMoney, @NonNull ToolBar toolBar, @NonNull TextView tvFreezyDesc) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.btnReLearn = btnReLearn;
    this.btnTakeAppeal = btnTakeAppeal;
    this.btnTakeMoney = btnTakeMoney;
    this.toolBar = toolBar;
    this.tvFreezyDesc = tvFreezyDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountDisableTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountDisableTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added by hand, so the returned binding wraps the
    // layout root rather than the parent. Passing true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.activity_account_disable_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountDisableTipsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_contact;
      TextView btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btn_re_learn;
      Button btnReLearn = ViewBindings.findChildViewById(rootView, id);
      if (btnReLearn == null) {
        break missingId;
      }

      id = R.id.btn_take_appeal;
      Button btnTakeAppeal = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeAppeal == null) {
        break missingId;
      }

      id = R.id.btn_take_money;
      Button btnTakeMoney = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeMoney == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_freezy_desc;
      TextView tvFreezyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFreezyDesc == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose top element is not a LinearLayout
      // fails here with ClassCastException.
      return new ActivityAccountDisableTipsBinding((LinearLayout) rootView, btnContact, btnReLearn,
          btnTakeAppeal, btnTakeMoney, toolBar, tvFreezyDesc);
    }
    // Reached only through a break, so id holds the id whose lookup returned null. For example, a
    // missing tool_bar leaves id at R.id.tool_bar and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
