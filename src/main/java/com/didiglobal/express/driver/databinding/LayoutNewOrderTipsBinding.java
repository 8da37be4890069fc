/*
 * Gives typed access to the layout_new_order_tips layout: a go-to-order text button, a point
 * container, start and end point texts, a time text and a title text. Callers get a binding from
 * inflate or bind, and every path ends in bind. bind finds each of the six children by ID under
 * the root and returns them together in one binding. If any child is absent it returns nothing and
 * throws instead, naming the first absent one. Each field is final, so a binding never changes
 * which views it refers to.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class LayoutNewOrderTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView btnGoOrder;

  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final TextView tvEndPoint;

  @NonNull
  public final TextView tvStartPoint;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public LayoutNewOrderTipsBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGoOrder,
      @NonNull LinearLayout layoutPoint, @NonNull TextView tvEndPoint,
      @NonNull TextView tvStartPoint, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.root = rootView;
    this.btnGoOrder = btnGoOrder;
    this.layoutPoint = layoutPoint;
    this.tvEndPoint = tvEndPoint;
    this.tvStartPoint = tvStartPoint;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutNewOrderTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewOrderTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so root is this layout's top view. parent only supplies
    // layout params, and it must be non-null when attachToParent is true, since addView is then
    // called on it.
    View root = inflater.inflate(R.layout.layout_new_order_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewOrderTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // IDs are checked in this order: btn_go_order, layout_point, tv_end_point, tv_start_point,
      // tv_time, tv_title. If tv_time and tv_title are both missing, the error names only tv_time.
      id = R.id.btn_go_order;
      // Only a TextView is required here, even though the name reads like a button.
      TextView btnGoOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnGoOrder == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.tv_end_point;
      TextView tvEndPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvEndPoint == null) {
        break missingId;
      }

      id = R.id.tv_start_point;
      TextView tvStartPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPoint == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root element to be a RelativeLayout. At this point all six lookups have
      // returned non-null views.
      return new LayoutNewOrderTipsBinding((RelativeLayout) rootView, btnGoOrder, layoutPoint,
          tvEndPoint, tvStartPoint, tvTime, tvTitle);
    }
    // Builds the message from the full resource name of the ID held when the block was left.
    // getResourceName throws if that ID has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
