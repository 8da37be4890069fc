/*
 * Holds the views of the activity_shoot_custom_camera layout behind one object: inflate builds the
 * tree from that layout, bind looks up 22 required IDs one after another under the root, and the
 * constructor stores each found view in a final field. The root itself fills two of the 24 fields.
 * Any absent ID stops binding with a NullPointerException that names it, so either every field is
 * set or no instance is returned.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.nb_camera.custom.CustomCameraView;
import com.didiglobal.express.driver.R;

public final class ActivityShootCustomCameraBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind passes the same object here and to
   * mainRootView.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clPhotoButton;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final CustomCameraView customCameraView;

  @NonNull
  public final FrameLayout flWatermark;

  @NonNull
  public final FrameLayout flWatermarkContainer;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivExample;

  @NonNull
  public final ImageView ivHorn;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivTrans;

  /**
   * Not found by an ID lookup: bind fills it with the root view cast to RelativeLayout, so it is
   * always the same object as rootView.
   */
  @NonNull
  public final RelativeLayout mainRootView;

  @NonNull
  public final TextView nextPhoto;

  @NonNull
  public final RelativeLayout rlFinalView;

  @NonNull
  public final RelativeLayout rlPreview;

  @NonNull
  public final ConstraintLayout takePhoto;

  @NonNull
  public final TextView takePhotoAgain;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textWatermark;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTakePhoto;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout vExample;

  /**
   * Only stores the views it is given; bind is the path that checks each one exists before calling
   * it, and the arguments must follow this parameter order.
   */
  public ActivityShootCustomCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clPhotoButton, @NonNull ConstraintLayout clTitle,
      @NonNull CustomCameraView customCameraView, @NonNull FrameLayout flWatermark,
      @NonNull FrameLayout flWatermarkContainer, @NonNull ImageView ivCamera,
      @NonNull ImageView ivClose, @NonNull ImageView ivExample, @NonNull ImageView ivHorn,
      @NonNull ImageView ivPreview, @NonNull ImageView ivTrans,
      @NonNull RelativeLayout mainRootView, @NonNull TextView nextPhoto,
      @NonNull RelativeLayout rlFinalView, @NonNull RelativeLayout rlPreview,
      @NonNull ConstraintLayout takePhoto, @NonNull TextView takePhotoAgain,
      @NonNull TextView textAddress, @NonNull TextView textWatermark, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTakePhoto, @NonNull TextView tvTitle, @NonNull ConstraintLayout vExample) {
    this.rootView = rootView;
    this.clPhotoButton = clPhotoButton;
    this.clTitle = clTitle;
    this.customCameraView = customCameraView;
    this.flWatermark = flWatermark;
    this.flWatermarkContainer = flWatermarkContainer;
    this.ivCamera = ivCamera;
    this.ivClose = ivClose;
    this.ivExample = ivExample;
    this.ivHorn = ivHorn;
    this.ivPreview = ivPreview;
    this.ivTrans = ivTrans;
    this.mainRootView = mainRootView;
    this.nextPhoto = nextPhoto;
    this.rlFinalView = rlFinalView;
    this.rlPreview = rlPreview;
    this.takePhoto = takePhoto;
    this.takePhotoAgain = takePhotoAgain;
    this.textAddress = textAddress;
    this.textWatermark = textWatermark;
    this.tvSubTitle = tvSubTitle;
    this.tvTakePhoto = tvTakePhoto;
    this.tvTitle = tvTitle;
    this.vExample = vExample;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShootCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShootCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is told not to attach, so attaching happens only through addView below; a true
    // attachToParent with a null parent makes addView throw a NullPointerException before bind
    // runs.
    View root = inflater.inflate(R.layout.activity_shoot_custom_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShootCustomCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id on the first absent view and every
    // later lookup is skipped; the search order therefore decides which ID the error reports when
    // several are missing, e.g. with both iv_close and tv_title absent only iv_close is named.
    missingId: {
      id = R.id.cl_photo_button;
      ConstraintLayout clPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (clPhotoButton == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.custom_camera_view;
      CustomCameraView customCameraView = ViewBindings.findChildViewById(rootView, id);
      if (customCameraView == null) {
        break missingId;
      }

      id = R.id.fl_watermark;
      FrameLayout flWatermark = ViewBindings.findChildViewById(rootView, id);
      if (flWatermark == null) {
        break missingId;
      }

      id = R.id.fl_watermark_container;
      FrameLayout flWatermarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWatermarkContainer == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_example;
      ImageView ivExample = ViewBindings.findChildViewById(rootView, id);
      if (ivExample == null) {
        break missingId;
      }

      id = R.id.iv_horn;
      ImageView ivHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivHorn == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_trans;
      ImageView ivTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivTrans == null) {
        break missingId;
      }

      // Takes the root itself rather than a child lookup, so id is not changed here; the cast
      // throws ClassCastException when the root is not a RelativeLayout, and that happens before
      // next_photo and the later IDs are checked.
      RelativeLayout mainRootView = (RelativeLayout) rootView;

      id = R.id.next_photo;
      TextView nextPhoto = ViewBindings.findChildViewById(rootView, id);
      if (nextPhoto == null) {
        break missingId;
      }

      id = R.id.rl_final_view;
      RelativeLayout rlFinalView = ViewBindings.findChildViewById(rootView, id);
      if (rlFinalView == null) {
        break missingId;
      }

      id = R.id.rl_preview;
      RelativeLayout rlPreview = ViewBindings.findChildViewById(rootView, id);
      if (rlPreview == null) {
        break missingId;
      }

      id = R.id.take_photo;
      ConstraintLayout takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.take_photo_again;
      TextView takePhotoAgain = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoAgain == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_watermark;
      TextView textWatermark = ViewBindings.findChildViewById(rootView, id);
      if (textWatermark == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_take_photo;
      TextView tvTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_example;
      ConstraintLayout vExample = ViewBindings.findChildViewById(rootView, id);
      if (vExample == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned a view; rootView and mainRootView receive the
      // same object.
      return new ActivityShootCustomCameraBinding((RelativeLayout) rootView, clPhotoButton, clTitle,
          customCameraView, flWatermark, flWatermarkContainer, ivCamera, ivClose, ivExample, ivHorn,
          ivPreview, ivTrans, mainRootView, nextPhoto, rlFinalView, rlPreview, takePhoto,
          takePhotoAgain, textAddress, textWatermark, tvSubTitle, tvTakePhoto, tvTitle, vExample);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so a missing
    // take_photo yields a message ending in id/take_photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
