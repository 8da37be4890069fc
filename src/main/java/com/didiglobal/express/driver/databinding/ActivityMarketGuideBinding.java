/*
 * Gives a layout built around a Baidu MapView, with text views, an image view and clickable
 * containers, typed references. inflate builds the tree and bind resolves each child by id in a
 * fixed order. bind throws with the resource name of the first child it cannot find.
 * layoutContainer is not looked up: it is the root itself, so it and rootView hold the same
 * RelativeLayout.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.mapapi.map.MapView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.RadiuImageView;

public final class ActivityMarketGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnExitMap;

  @NonNull
  public final RelativeLayout btnImage;

  @NonNull
  public final TextView btnScaleZoom;

  @NonNull
  public final RadiuImageView ivBdPic;

  /**
   * Set in bind from the cast root, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout layoutContainer;

  @NonNull
  public final MapView naviView;

  @NonNull
  public final TextView tvPoiAddress;

  @NonNull
  public final TextView tvPoiName;

  @NonNull
  public final TextView tvTips;

  /**
   * Takes each view as given. Only bind checks that they come from one inflated tree.
   */
  public ActivityMarketGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnExitMap, @NonNull RelativeLayout btnImage,
      @NonNull TextView btnScaleZoom, @NonNull RadiuImageView ivBdPic,
      @NonNull RelativeLayout layoutContainer, @NonNull MapView naviView,
      @NonNull TextView tvPoiAddress, @NonNull TextView tvPoiName, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnExitMap = btnExitMap;
    this.btnImage = btnImage;
    this.btnScaleZoom = btnScaleZoom;
    this.ivBdPic = ivBdPic;
    this.layoutContainer = layoutContainer;
    this.naviView = naviView;
    this.tvPoiAddress = tvPoiAddress;
    this.tvPoiName = tvPoiName;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarketGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarketGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The addView below attaches the root when asked and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_market_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarketGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The lookup order is btn_exit_map, btn_image, btn_scale_zoom, iv_bd_pic, navi_view,
      // tv_poi_address, tv_poi_name and tv_tips. For example, if navi_view is absent, the four
      // earlier views are found and the root cast succeeds. The error then names navi_view, and
      // the three text views after it are never searched.
      id = R.id.btn_exit_map;
      TextView btnExitMap = ViewBindings.findChildViewById(rootView, id);
      if (btnExitMap == null) {
        break missingId;
      }

      id = R.id.btn_image;
      RelativeLayout btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_scale_zoom;
      TextView btnScaleZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleZoom == null) {
        break missingId;
      }

      id = R.id.iv_bd_pic;
      RadiuImageView ivBdPic = ViewBindings.findChildViewById(rootView, id);
      if (ivBdPic == null) {
        break missingId;
      }

      // The root is taken by cast, so it has no missing-view check. A root that is not a
      // RelativeLayout throws ClassCastException here, before navi_view and the text views are
      // checked.
      RelativeLayout layoutContainer = (RelativeLayout) rootView;

      id = R.id.navi_view;
      MapView naviView = ViewBindings.findChildViewById(rootView, id);
      if (naviView == null) {
        break missingId;
      }

      id = R.id.tv_poi_address;
      TextView tvPoiAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiAddress == null) {
        break missingId;
      }

      id = R.id.tv_poi_name;
      TextView tvPoiName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiName == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new ActivityMarketGuideBinding((RelativeLayout) rootView, btnExitMap, btnImage,
          btnScaleZoom, ivBdPic, layoutContainer, naviView, tvPoiAddress, tvPoiName, tvTips);
    }
    // The name comes back in package:type/entry form, for example ending in id/tv_tips when that
    // view is the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
