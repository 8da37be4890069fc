/*
 * Binds the activity_listen_order_detect layout, a FrameLayout root over many required child
 * views, to typed, non-null fields that cover loading, error and result states with their headers,
 * buttons and list. inflate builds the tree and defers to bind. bind looks up all 18 children one
 * by one in a fixed order and returns only if every one is present. Otherwise it throws a
 * NullPointerException naming the first missing id. Unlike a plain findViewById approach, callers
 * never handle null for any of these fields once a binding exists.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.listenorderdetect.DetectProgressView;

public final class ActivityListenOrderDetectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView checkingBg;

  @NonNull
  public final TextView errRecheckBtn;

  @NonNull
  public final RelativeLayout errorView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final ImageView netError;

  /**
   * Typed as DetectProgressView, so bind fails with ClassCastException rather than a missing-view
   * error if the progress_bar id belongs to a view of another class.
   */
  @NonNull
  public final DetectProgressView progressBar;

  @NonNull
  public final TextView reCheckBtn;

  /**
   * Held as a ListView whatever its name says; the layout view under this id must be a ListView
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final ListView recyclerview;

  @NonNull
  public final RelativeLayout resultErrorHeader;

  @NonNull
  public final RelativeLayout resultOkHeader;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvErrorCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so callers get just the generic View API for this view and for
   * viewMargin300, such as visibility and layout params.
   */
  @NonNull
  public final View viewMargin160;

  @NonNull
  public final View viewMargin300;

  /**
   * Takes the root plus the 18 resolved children in the same order bind looks them up. Calling it
   * directly skips every presence check that bind performs.
   */
  public ActivityListenOrderDetectBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAction,
      @NonNull ImageView checkingBg, @NonNull TextView errRecheckBtn,
      @NonNull RelativeLayout errorView, @NonNull ImageView ivBack, @NonNull ImageView ivTitleBack,
      @NonNull ConstraintLayout loadingContainer, @NonNull ImageView netError,
      @NonNull DetectProgressView progressBar, @NonNull TextView reCheckBtn,
      @NonNull ListView recyclerview, @NonNull RelativeLayout resultErrorHeader,
      @NonNull RelativeLayout resultOkHeader, @NonNull TextView tvError,
      @NonNull TextView tvErrorCount, @NonNull TextView tvTitle, @NonNull View viewMargin160,
      @NonNull View viewMargin300) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.checkingBg = checkingBg;
    this.errRecheckBtn = errRecheckBtn;
    this.errorView = errorView;
    this.ivBack = ivBack;
    this.ivTitleBack = ivTitleBack;
    this.loadingContainer = loadingContainer;
    this.netError = netError;
    this.progressBar = progressBar;
    this.reCheckBtn = reCheckBtn;
    this.recyclerview = recyclerview;
    this.resultErrorHeader = resultErrorHeader;
    this.resultOkHeader = resultOkHeader;
    this.tvError = tvError;
    this.tvErrorCount = tvErrorCount;
    this.tvTitle = tvTitle;
    this.viewMargin160 = viewMargin160;
    this.viewMargin300 = viewMargin300;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListenOrderDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListenOrderDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true. That
    // branch throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_listen_order_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListenOrderDetectBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // The lookup order below is also the order of precedence for errors. A layout missing both
    // net_error and tv_title reports only net_error, because net_error is checked eighth and
    // tv_title sixteenth.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.checking_bg;
      ImageView checkingBg = ViewBindings.findChildViewById(rootView, id);
      if (checkingBg == null) {
        break missingId;
      }

      id = R.id.err_recheck_btn;
      TextView errRecheckBtn = ViewBindings.findChildViewById(rootView, id);
      if (errRecheckBtn == null) {
        break missingId;
      }

      id = R.id.error_view;
      RelativeLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // iv_back and iv_title_back are separate ids and separate views, and both must exist for
      // binding to succeed.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_title_back;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.net_error;
      ImageView netError = ViewBindings.findChildViewById(rootView, id);
      if (netError == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      DetectProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.re_check_btn;
      TextView reCheckBtn = ViewBindings.findChildViewById(rootView, id);
      if (reCheckBtn == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      ListView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.result_error_header;
      RelativeLayout resultErrorHeader = ViewBindings.findChildViewById(rootView, id);
      if (resultErrorHeader == null) {
        break missingId;
      }

      id = R.id.result_ok_header;
      RelativeLayout resultOkHeader = ViewBindings.findChildViewById(rootView, id);
      if (resultOkHeader == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_error_count;
      TextView tvErrorCount = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The two margin views are checked last. Every other child must already be present before a
      // missing margin view can be the one reported.
      id = R.id.view_margin_160;
      View viewMargin160 = ViewBindings.findChildViewById(rootView, id);
      if (viewMargin160 == null) {
        break missingId;
      }

      id = R.id.view_margin_300;
      View viewMargin300 = ViewBindings.findChildViewById(rootView, id);
      if (viewMargin300 == null) {
        break missingId;
      }

      // The root is cast only after all 18 lookups pass. A root that is not a FrameLayout throws
      // ClassCastException at this point, but only when no child is missing.
      return new ActivityListenOrderDetectBinding((FrameLayout) rootView, btnAction, checkingBg,
          errRecheckBtn, errorView, ivBack, ivTitleBack, loadingContainer, netError, progressBar,
          reCheckBtn, recyclerview, resultErrorHeader, resultOkHeader, tvError, tvErrorCount,
          tvTitle, viewMargin160, viewMargin300);
    }
    // id holds the lookup that broke out of the block. For example, if only view_margin_300 is
    // missing, the message ends with the resource name for R.id.view_margin_300.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
