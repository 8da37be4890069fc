/*
 * Gives the QR scanner layout typed references: a DecoratedBarcodeView and the app's own ToolBar,
 * under a LinearLayout root. bind looks up the scanner container first and the toolbar second. It
 * returns a binding only when both exist and otherwise throws with the resource name of the first
 * absent id.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.widget.ToolBar;

public final class ActivityQrScannerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DecoratedBarcodeView bvScannerContainer;

  @NonNull
  public final ToolBar toolBar;

  public ActivityQrScannerBinding(@NonNull LinearLayout rootView,
      @NonNull DecoratedBarcodeView bvScannerContainer, @NonNull ToolBar toolBar) {
    this.rootView = rootView;
    this.bvScannerContainer = bvScannerContainer;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The manual addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // If the scanner container is missing, the toolbar is never searched and the error names
      // bv_scanner_container.
      id = R.id.bv_scanner_container;
      DecoratedBarcodeView bvScannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bvScannerContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both views
      // were found.
      return new ActivityQrScannerBinding((LinearLayout) rootView, bvScannerContainer, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
