/*
 * Wraps the hot_map_fence_mini_pop layout, whose root is a single ImageView. That ImageView is
 * stored as both rootView and hmHotMapPop. bind does no id lookups, only a null check and a cast
 * of the root.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.didiglobal.express.driver.R;

public final class HotMapFenceMiniPopBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView hmHotMapPop;

  public HotMapFenceMiniPopBinding(@NonNull ImageView rootView, @NonNull ImageView hmHotMapPop) {
    this.rootView = rootView;
    this.hmHotMapPop = hmHotMapPop;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static HotMapFenceMiniPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapFenceMiniPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters only, so the ImageView root is what bind receives.
    // Attaching with a null parent throws on addView.
    View root = inflater.inflate(R.layout.hot_map_fence_mini_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapFenceMiniPopBinding bind(@NonNull View rootView) {
    // Null fails with a message naming rootView; a non-ImageView root fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is the root itself, not a child found by id.
    ImageView hmHotMapPop = (ImageView) rootView;

    return new HotMapFenceMiniPopBinding((ImageView) rootView, hmHotMapPop);
  }
}
