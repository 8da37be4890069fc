/*
 * Gives typed access to the views of the layout_bottom_selector layout, whose root is a
 * LinearLayout holding image views, text views and nested containers. Both inflate overloads
 * create the tree and end in bind, which resolves 19 children by ID in a fixed order and stops at
 * the first absent one. The root itself is stored twice, as rootView and as layoutBottom. The
 * constructor only stores what it is given, so bind is the route that guarantees every field is
 * non-null before an instance exists.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class LayoutBottomSelectorBinding implements ViewBinding {
  /**
   * Same object as layoutBottom, since bind fills both from the one root view.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameTask;

  @NonNull
  public final ImageView ivAboutme;

  @NonNull
  public final ImageView ivHomeOrderSelect;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivOrder;

  @NonNull
  public final ImageView ivTask;

  @NonNull
  public final ImageView ivTaskSelect;

  @NonNull
  public final ImageView ivTaskTips;

  @NonNull
  public final ConstraintLayout layoutAboutme;

  /**
   * Not looked up by ID: bind assigns the cast root here, so changes made through this field and
   * through rootView act on the same view.
   */
  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final LinearLayout layoutOrder;

  @NonNull
  public final ConstraintLayout layoutTask;

  @NonNull
  public final TextView tvAboutme;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNewTask;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final TextView tvTask;

  @NonNull
  public final View viewPoint;

  /**
   * Performs no checks of its own. Direct callers must pass non-null views themselves, whereas
   * bind confirms each lookup before calling it.
   */
  public LayoutBottomSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameTask, @NonNull ImageView ivAboutme,
      @NonNull ImageView ivHomeOrderSelect, @NonNull ImageView ivMessage,
      @NonNull ImageView ivOrder, @NonNull ImageView ivTask, @NonNull ImageView ivTaskSelect,
      @NonNull ImageView ivTaskTips, @NonNull ConstraintLayout layoutAboutme,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutMessage,
      @NonNull LinearLayout layoutOrder, @NonNull ConstraintLayout layoutTask,
      @NonNull TextView tvAboutme, @NonNull TextView tvCount, @NonNull TextView tvMessage,
      @NonNull TextView tvNewTask, @NonNull TextView tvOrder, @NonNull TextView tvTask,
      @NonNull View viewPoint) {
    this.rootView = rootView;
    this.frameTask = frameTask;
    this.ivAboutme = ivAboutme;
    this.ivHomeOrderSelect = ivHomeOrderSelect;
    this.ivMessage = ivMessage;
    this.ivOrder = ivOrder;
    this.ivTask = ivTask;
    this.ivTaskSelect = ivTaskSelect;
    this.ivTaskTips = ivTaskTips;
    this.layoutAboutme = layoutAboutme;
    this.layoutBottom = layoutBottom;
    this.layoutMessage = layoutMessage;
    this.layoutOrder = layoutOrder;
    this.layoutTask = layoutTask;
    this.tvAboutme = tvAboutme;
    this.tvCount = tvCount;
    this.tvMessage = tvMessage;
    this.tvNewTask = tvNewTask;
    this.tvOrder = tvOrder;
    this.tvTask = tvTask;
    this.viewPoint = viewPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params from
    // the parent without adding the view. The manual addView that follows throws if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.layout_bottom_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its ID for the error.
    int id;
    missingId: {
      // Checks run in this order and stop at the first null, so one missing ID is reported even if
      // several are absent. For example, with both iv_message and tv_count missing, frame_task,
      // iv_aboutme and iv_home_order_select resolve, id is left as iv_message, the break fires,
      // and tv_count is never searched.
      id = R.id.frame_task;
      // The lookup result is cast to the declared type on assignment, so a view with this ID but
      // of another class throws ClassCastException instead of reaching the error below.
      FrameLayout frameTask = ViewBindings.findChildViewById(rootView, id);
      if (frameTask == null) {
        break missingId;
      }

      id = R.id.iv_aboutme;
      ImageView ivAboutme = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutme == null) {
        break missingId;
      }

      id = R.id.iv_home_order_select;
      ImageView ivHomeOrderSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeOrderSelect == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_order;
      ImageView ivOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivOrder == null) {
        break missingId;
      }

      id = R.id.iv_task;
      ImageView ivTask = ViewBindings.findChildViewById(rootView, id);
      if (ivTask == null) {
        break missingId;
      }

      id = R.id.iv_task_select;
      ImageView ivTaskSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskSelect == null) {
        break missingId;
      }

      id = R.id.iv_task_tips;
      ImageView ivTaskTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskTips == null) {
        break missingId;
      }

      id = R.id.layout_aboutme;
      ConstraintLayout layoutAboutme = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutme == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so id is not updated here. This step fails
      // only with ClassCastException when the root is not a LinearLayout.
      LinearLayout layoutBottom = (LinearLayout) rootView;

      id = R.id.layout_message;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layout_order;
      LinearLayout layoutOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrder == null) {
        break missingId;
      }

      id = R.id.layout_task;
      ConstraintLayout layoutTask = ViewBindings.findChildViewById(rootView, id);
      if (layoutTask == null) {
        break missingId;
      }

      id = R.id.tv_aboutme;
      TextView tvAboutme = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutme == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_new_task;
      TextView tvNewTask = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTask == null) {
        break missingId;
      }

      id = R.id.tv_order;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tv_task;
      TextView tvTask = ViewBindings.findChildViewById(rootView, id);
      if (tvTask == null) {
        break missingId;
      }

      // Declared as a plain View, so any view class carrying this ID is accepted.
      id = R.id.view_point;
      View viewPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, which makes the instance's rootView and
      // layoutBottom fields point to the same LinearLayout.
      return new LayoutBottomSelectorBinding((LinearLayout) rootView, frameTask, ivAboutme,
          ivHomeOrderSelect, ivMessage, ivOrder, ivTask, ivTaskSelect, ivTaskTips, layoutAboutme,
          layoutBottom, layoutMessage, layoutOrder, layoutTask, tvAboutme, tvCount, tvMessage,
          tvNewTask, tvOrder, tvTask, viewPoint);
    }
    // Reached only through a break. getResourceName turns the numeric ID into package:type/entry
    // form, ending for example in id/iv_message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning a partial binding means no caller ever sees one of the
    // fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
