/*
 * Keeps typed references to the ten child views of the toolbar layout alongside the root they were
 * found under. inflate requires a parent, adds the layout's views into it and binds that parent,
 * so the toolbar's root is the caller's container. bind checks the ids one at a time in
 * declaration order and stops at the first one that is absent, reporting it by resource name. The
 * constructor is reached only when all ten were found.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.RotatedImageView;

public final class LayoutToolBarBinding implements ViewBinding {
  /**
   * Root passed to bind; through inflate this is the caller's parent rather than a view inflated
   * here.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout layoutCenter;

  @NonNull
  public final FrameLayout toolBar;

  @NonNull
  public final TextView toolBarClose;

  @NonNull
  public final TextView toolBarLeft;

  @NonNull
  public final RotatedImageView toolBarLoading;

  @NonNull
  public final TextView toolBarRight;

  @NonNull
  public final LinearLayout toolBarRightLayout;

  @NonNull
  public final TextView toolBarTitle;

  @NonNull
  public final ImageView toolBarWarningIcon;

  /**
   * Stores the views exactly as passed and checks none of them; bind is the path that guarantees
   * each field is non-null.
   */
  public LayoutToolBarBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull RelativeLayout layoutCenter, @NonNull FrameLayout toolBar,
      @NonNull TextView toolBarClose, @NonNull TextView toolBarLeft,
      @NonNull RotatedImageView toolBarLoading, @NonNull TextView toolBarRight,
      @NonNull LinearLayout toolBarRightLayout, @NonNull TextView toolBarTitle,
      @NonNull ImageView toolBarWarningIcon) {
    this.rootView = rootView;
    this.divider = divider;
    this.layoutCenter = layoutCenter;
    this.toolBar = toolBar;
    this.toolBarClose = toolBarClose;
    this.toolBarLeft = toolBarLeft;
    this.toolBarLoading = toolBarLoading;
    this.toolBarRight = toolBarRight;
    this.toolBarRightLayout = toolBarRightLayout;
    this.toolBarTitle = toolBarTitle;
    this.toolBarWarningIcon = toolBarWarningIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected early because bind would otherwise be handed null as its root; the explicit check
    // keeps the failure message naming parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views directly to parent. The returned view is not kept because it is
    // parent itself, which bind then searches.
    inflater.inflate(R.layout.layout_tool_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutToolBarBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id in "id".
    int id;
    // Lookups run in the order the fields are declared, so when several views are missing only the
    // earliest one is reported; fixing it may expose the next on the following run.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layout_center;
      RelativeLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      FrameLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tool_bar_close;
      TextView toolBarClose = ViewBindings.findChildViewById(rootView, id);
      if (toolBarClose == null) {
        break missingId;
      }

      id = R.id.tool_bar_left;
      TextView toolBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (toolBarLeft == null) {
        break missingId;
      }

      id = R.id.tool_bar_loading;
      RotatedImageView toolBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (toolBarLoading == null) {
        break missingId;
      }

      id = R.id.tool_bar_right;
      TextView toolBarRight = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRight == null) {
        break missingId;
      }

      id = R.id.tool_bar_right_layout;
      LinearLayout toolBarRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRightLayout == null) {
        break missingId;
      }

      id = R.id.tool_bar_title;
      TextView toolBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTitle == null) {
        break missingId;
      }

      id = R.id.tool_bar_warning_icon;
      ImageView toolBarWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolBarWarningIcon == null) {
        break missingId;
      }

      return new LayoutToolBarBinding(rootView, divider, layoutCenter, toolBar, toolBarClose,
          toolBarLeft, toolBarLoading, toolBarRight, toolBarRightLayout, toolBarTitle,
          toolBarWarningIcon);
    }
    // Example: with divider, layout_center and tool_bar present but tool_bar_close absent, id
    // holds R.id.tool_bar_close, and the exception reads Missing required view with ID: followed
    // by a name like <package>:id/tool_bar_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
