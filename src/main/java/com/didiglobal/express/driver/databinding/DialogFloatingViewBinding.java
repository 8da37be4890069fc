/*
 * Binds the views of the dialog_floating_view layout, a FrameLayout root with seventeen required
 * descendants, into final fields. These include one ConstraintLayout, five LinearLayout
 * containers, an image, a Lottie animation view and ten text views. inflate builds the view tree
 * and hands it to bind. bind looks each descendant up by id in a fixed order, returning a binding
 * only when all seventeen are present and throwing otherwise. Callers then work through the fields
 * or through getRoot, with no further lookups needed.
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

import com.airbnb.lottie.LottieAnimationView;
import com.didiglobal.express.driver.R;

public final class DialogFloatingViewBinding implements ViewBinding {
  /**
   * Outer FrameLayout of the layout; getRoot returns it with that concrete type instead of plain
   * View.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llContainerAuto;

  @NonNull
  public final LinearLayout llContainerGoodsChange;

  @NonNull
  public final LinearLayout llContainerHotMapDynamic;

  @NonNull
  public final LinearLayout llContainerOnWay;

  /**
   * Animation view from the Lottie library, found by id like the plain views; bind requires it to
   * be present.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView orderNum;

  @NonNull
  public final TextView orderNumSecondLine;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final TextView tvHotMapDynamicContent;

  @NonNull
  public final TextView tvHotMapDynamicTitle;

  @NonNull
  public final TextView tvOnwayContent;

  @NonNull
  public final TextView tvOnwayPercent;

  @NonNull
  public final TextView tvOnwayTitle;

  @NonNull
  public final TextView tvStatus;

  /**
   * Takes all eighteen views in the same order bind collects them and assigns them without checks;
   * the arguments are trusted to have come from successful lookups.
   */
  public DialogFloatingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull ImageView ivStatus,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llContainerAuto,
      @NonNull LinearLayout llContainerGoodsChange, @NonNull LinearLayout llContainerHotMapDynamic,
      @NonNull LinearLayout llContainerOnWay, @NonNull LottieAnimationView lottieView,
      @NonNull TextView orderNum, @NonNull TextView orderNumSecondLine, @NonNull TextView tvButton,
      @NonNull TextView tvHotMapDynamicContent, @NonNull TextView tvHotMapDynamicTitle,
      @NonNull TextView tvOnwayContent, @NonNull TextView tvOnwayPercent,
      @NonNull TextView tvOnwayTitle, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivStatus = ivStatus;
    this.llContainer = llContainer;
    this.llContainerAuto = llContainerAuto;
    this.llContainerGoodsChange = llContainerGoodsChange;
    this.llContainerHotMapDynamic = llContainerHotMapDynamic;
    this.llContainerOnWay = llContainerOnWay;
    this.lottieView = lottieView;
    this.orderNum = orderNum;
    this.orderNumSecondLine = orderNumSecondLine;
    this.tvButton = tvButton;
    this.tvHotMapDynamicContent = tvHotMapDynamicContent;
    this.tvHotMapDynamicTitle = tvHotMapDynamicTitle;
    this.tvOnwayContent = tvOnwayContent;
    this.tvOnwayPercent = tvOnwayPercent;
    this.tvOnwayTitle = tvOnwayTitle;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false regardless of the argument, so the inflater only borrows
    // parent for layout parameters; attaching is done manually below.
    View root = inflater.inflate(R.layout.dialog_floating_view, parent, false);
    // If attachToParent is true, parent is used directly and so must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing child throws with the root possibly
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogFloatingViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Every null lookup breaks out of this labeled block, skipping the return, with id naming the
    // descendant that was not found.
    missingId: {
      // Presence is checked by id, not by visibility, so every container below must exist in the
      // layout even if it is hidden at run time.
      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_container_auto;
      LinearLayout llContainerAuto = ViewBindings.findChildViewById(rootView, id);
      if (llContainerAuto == null) {
        break missingId;
      }

      id = R.id.ll_container_goods_change;
      LinearLayout llContainerGoodsChange = ViewBindings.findChildViewById(rootView, id);
      if (llContainerGoodsChange == null) {
        break missingId;
      }

      id = R.id.ll_container_hot_map_dynamic;
      LinearLayout llContainerHotMapDynamic = ViewBindings.findChildViewById(rootView, id);
      if (llContainerHotMapDynamic == null) {
        break missingId;
      }

      id = R.id.ll_container_on_way;
      LinearLayout llContainerOnWay = ViewBindings.findChildViewById(rootView, id);
      if (llContainerOnWay == null) {
        break missingId;
      }

      // The generic lookup is cast to the declared type at assignment, so a view under this id of
      // another class fails with ClassCastException instead of yielding null.
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.order_num;
      TextView orderNum = ViewBindings.findChildViewById(rootView, id);
      if (orderNum == null) {
        break missingId;
      }

      id = R.id.order_num_second_line;
      TextView orderNumSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (orderNumSecondLine == null) {
        break missingId;
      }

      id = R.id.tv_button;
      TextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tv_hot_map_dynamic_content;
      TextView tvHotMapDynamicContent = ViewBindings.findChildViewById(rootView, id);
      if (tvHotMapDynamicContent == null) {
        break missingId;
      }

      id = R.id.tv_hot_map_dynamic_title;
      TextView tvHotMapDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHotMapDynamicTitle == null) {
        break missingId;
      }

      id = R.id.tv_onway_content;
      TextView tvOnwayContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOnwayContent == null) {
        break missingId;
      }

      id = R.id.tv_onway_percent;
      TextView tvOnwayPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvOnwayPercent == null) {
        break missingId;
      }

      id = R.id.tv_onway_title;
      TextView tvOnwayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnwayTitle == null) {
        break missingId;
      }

      // Last lookup, reached only after the sixteen before it succeeded. For example, if only
      // tv_status is absent, sixteen views are resolved before the exception names tv_status.
      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Builds the binding from the eighteen resolved views. The root cast requires a FrameLayout;
      // any other root type throws ClassCastException.
      return new DialogFloatingViewBinding((FrameLayout) rootView, clContainer, ivStatus,
          llContainer, llContainerAuto, llContainerGoodsChange, llContainerHotMapDynamic,
          llContainerOnWay, lottieView, orderNum, orderNumSecondLine, tvButton,
          tvHotMapDynamicContent, tvHotMapDynamicTitle, tvOnwayContent, tvOnwayPercent, tvOnwayTitle,
          tvStatus);
    }
    // Resolves the failing numeric id to its full resource name, so the message reads as the
    // view's name and not as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
