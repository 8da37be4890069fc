/*
 * Gathers five typed child views of the barcode scanner layout: a BarcodeView, a ViewfinderView, a
 * status TextView, a loading RelativeLayout and a gallery-import LinearLayout. inflate adds the
 * layout into a required parent and binds that parent, so the fields are found beneath the
 * caller's container and getRoot returns it. bind resolves each id in turn and throws a
 * NullPointerException naming the first absent one. The constructor runs only when all five
 * lookups succeed.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.zxing.barcodescanner.BarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.didiglobal.express.driver.R;

public final class LayoutZxingBarcodeScannerBinding implements ViewBinding {
  /**
   * Whatever view bind received; through inflate this is the caller's parent.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout llyGalleryImport;

  @NonNull
  public final BarcodeView zxingBarcodeSurface;

  @NonNull
  public final RelativeLayout zxingRlSurfaceLoading;

  @NonNull
  public final TextView zxingStatusView;

  @NonNull
  public final ViewfinderView zxingViewfinderView;

  public LayoutZxingBarcodeScannerBinding(@NonNull View rootView,
      @NonNull LinearLayout llyGalleryImport, @NonNull BarcodeView zxingBarcodeSurface,
      @NonNull RelativeLayout zxingRlSurfaceLoading, @NonNull TextView zxingStatusView,
      @NonNull ViewfinderView zxingViewfinderView) {
    this.rootView = rootView;
    this.llyGalleryImport = llyGalleryImport;
    this.zxingBarcodeSurface = zxingBarcodeSurface;
    this.zxingRlSurfaceLoading = zxingRlSurfaceLoading;
    this.zxingStatusView = zxingStatusView;
    this.zxingViewfinderView = zxingViewfinderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutZxingBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout is attached into parent and parent becomes the root,
    // so a null parent leaves nothing to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_zxing_barcode_scanner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutZxingBarcodeScannerBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id in "id".
    int id;
    // Each lookup overwrites id before searching, so at the break id always identifies the view
    // that was just found missing.
    missingId: {
      id = R.id.lly_gallery_import;
      LinearLayout llyGalleryImport = ViewBindings.findChildViewById(rootView, id);
      if (llyGalleryImport == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_surface;
      BarcodeView zxingBarcodeSurface = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeSurface == null) {
        break missingId;
      }

      id = R.id.zxing_rl_surface_loading;
      RelativeLayout zxingRlSurfaceLoading = ViewBindings.findChildViewById(rootView, id);
      if (zxingRlSurfaceLoading == null) {
        break missingId;
      }

      id = R.id.zxing_status_view;
      TextView zxingStatusView = ViewBindings.findChildViewById(rootView, id);
      if (zxingStatusView == null) {
        break missingId;
      }

      id = R.id.zxing_viewfinder_view;
      ViewfinderView zxingViewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (zxingViewfinderView == null) {
        break missingId;
      }

      return new LayoutZxingBarcodeScannerBinding(rootView, llyGalleryImport, zxingBarcodeSurface,
          zxingRlSurfaceLoading, zxingStatusView, zxingViewfinderView);
    }
    // Example: if lly_gallery_import and the four zxing views are all absent, only the first
    // lookup runs and the message names lly_gallery_import.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
