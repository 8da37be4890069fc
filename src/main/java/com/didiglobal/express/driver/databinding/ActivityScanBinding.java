/*
 * Wraps the views of the activity_scan layout: inflate builds the view tree from that layout and
 * hands the root to bind, which finds the surface view, the text view and the ViewfinderView under
 * it. The instance keeps them as final fields, so callers reach each view without their own
 * lookups, and binding stops with a NullPointerException naming the first required ID that is
 * absent.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.king.zxing.ViewfinderView;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView svSurfaceView;

  @NonNull
  public final TextView tvTorchFlash;

  @NonNull
  public final ViewfinderView vfvZxing;

  public ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView svSurfaceView, @NonNull TextView tvTorchFlash,
      @NonNull ViewfinderView vfvZxing) {
    this.rootView = rootView;
    this.svSurfaceView = svSurfaceView;
    this.tvTorchFlash = tvTorchFlash;
    this.vfvZxing = vfvZxing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached and the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false and never attaches the root; addView below is the only attach
    // step, so a true attachToParent needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it on the first missing view; if
    // tv_torch_flash is absent, vfv_zxing is never searched and the error names tv_torch_flash.
    missingId: {
      id = R.id.sv_surface_view;
      SurfaceView svSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (svSurfaceView == null) {
        break missingId;
      }

      id = R.id.tv_torch_flash;
      TextView tvTorchFlash = ViewBindings.findChildViewById(rootView, id);
      if (tvTorchFlash == null) {
        break missingId;
      }

      id = R.id.vfv_zxing;
      ViewfinderView vfvZxing = ViewBindings.findChildViewById(rootView, id);
      if (vfvZxing == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, otherwise this cast throws ClassCastException even
      // when all three children were found.
      return new ActivityScanBinding((ConstraintLayout) rootView, svSurfaceView, tvTorchFlash,
          vfvZxing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
