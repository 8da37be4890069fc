/*
 * Binds the continuous-shoot layout to seventeen typed child fields plus its root. inflate builds
 * the tree detached, optionally attaches it, and passes it to bind. bind looks up sixteen children
 * by id one after another and stops at the first null with a NullPointerException naming that id.
 * The remaining field, mainRootView, is the root itself, so it needs no lookup and cannot be
 * missing. The constructor only stores references, so any caller other than bind must supply the
 * non-null views itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.nb_camera.custom.CustomCameraView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.ZoomableFrameLayout;

public final class ActivityContinuousShootBinding implements ViewBinding {
  /**
   * This is the view returned by getRoot; bind fills it with the same object as mainRootView.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final ConstraintLayout clButtons;

  @NonNull
  public final CustomCameraView customCameraView;

  @NonNull
  public final ZoomableFrameLayout flCameraContainer;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final FrameLayout flFlash;

  @NonNull
  public final FrameLayout flPhotoPreview;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivPhotoPreview;

  @NonNull
  public final ImageView ivTakePhoto;

  /**
   * Same instance as rootView, typed from the layout root rather than found by id.
   */
  @NonNull
  public final RelativeLayout mainRootView;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPhotoPreviewClose;

  @NonNull
  public final TextView tvShotHint;

  /**
   * Performs no lookups or null checks; each argument is stored as given.
   */
  public ActivityContinuousShootBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clBottomContainer, @NonNull ConstraintLayout clButtons,
      @NonNull CustomCameraView customCameraView,
      @NonNull ZoomableFrameLayout flCameraContainer, @NonNull FrameLayout flClose,
      @NonNull FrameLayout flFlash, @NonNull FrameLayout flPhotoPreview,
      @NonNull ImageView ivClose, @NonNull ImageView ivFlash, @NonNull ImageView ivPhotoPreview,
      @NonNull ImageView ivTakePhoto, @NonNull RelativeLayout mainRootView,
      @NonNull RecyclerView rvImage, @NonNull TextView tvComplete, @NonNull TextView tvPageTitle,
      @NonNull TextView tvPhotoPreviewClose, @NonNull TextView tvShotHint) {
    this.rootView = rootView;
    this.clBottomContainer = clBottomContainer;
    this.clButtons = clButtons;
    this.customCameraView = customCameraView;
    this.flCameraContainer = flCameraContainer;
    this.flClose = flClose;
    this.flFlash = flFlash;
    this.flPhotoPreview = flPhotoPreview;
    this.ivClose = ivClose;
    this.ivFlash = ivFlash;
    this.ivPhotoPreview = ivPhotoPreview;
    this.ivTakePhoto = ivTakePhoto;
    this.mainRootView = mainRootView;
    this.rvImage = rvImage;
    this.tvComplete = tvComplete;
    this.tvPageTitle = tvPageTitle;
    this.tvPhotoPreviewClose = tvPhotoPreviewClose;
    this.tvShotHint = tvShotHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContinuousShootBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContinuousShootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater and attaching is handled by hand below, so the returned View
    // is always the layout root that bind expects. Passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_continuous_shoot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all sixteen id lookups succeed. The root must be a RelativeLayout,
   * or the casts below throw ClassCastException.
   */
  @NonNull
  public static ActivityContinuousShootBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_bottom_container;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches, which triggers the break.
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.cl_buttons;
      ConstraintLayout clButtons = ViewBindings.findChildViewById(rootView, id);
      if (clButtons == null) {
        break missingId;
      }

      id = R.id.custom_camera_view;
      CustomCameraView customCameraView = ViewBindings.findChildViewById(rootView, id);
      if (customCameraView == null) {
        break missingId;
      }

      id = R.id.fl_camera_container;
      ZoomableFrameLayout flCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCameraContainer == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.fl_flash;
      FrameLayout flFlash = ViewBindings.findChildViewById(rootView, id);
      if (flFlash == null) {
        break missingId;
      }

      id = R.id.fl_photo_preview;
      FrameLayout flPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPhotoPreview == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.iv_photo_preview;
      ImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPreview == null) {
        break missingId;
      }

      id = R.id.iv_takePhoto;
      ImageView ivTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      // This view is not looked up: the root is used directly, since child searches do not examine
      // the root itself. The cast fails with ClassCastException if the layout root is not a
      // RelativeLayout.
      RelativeLayout mainRootView = (RelativeLayout) rootView;

      id = R.id.rv_image;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tv_photo_preview_close;
      TextView tvPhotoPreviewClose = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoPreviewClose == null) {
        break missingId;
      }

      id = R.id.tv_shot_hint;
      TextView tvShotHint = ViewBindings.findChildViewById(rootView, id);
      if (tvShotHint == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Swapping two views of the
      // same type, such as ivClose and ivFlash, would still compile.
      return new ActivityContinuousShootBinding((RelativeLayout) rootView, clBottomContainer,
          clButtons, customCameraView, flCameraContainer, flClose, flFlash, flPhotoPreview, ivClose,
          ivFlash, ivPhotoPreview, ivTakePhoto, mainRootView, rvImage, tvComplete, tvPageTitle,
          tvPhotoPreviewClose, tvShotHint);
    }
    // id still holds the value set just before the failing lookup, such as R.id.rv_image if the
    // RecyclerView is absent. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
