/*
 * Binds the hot_map_fence_pop layout. Its LinearLayout root is exposed both as rootView and as
 * hmHotMapFencePop, and it holds four required children: a progress ImageView, a LinearLayout, and
 * two TextViews. inflate passes the tree to bind, which casts the root first and then looks up
 * each child in a fixed order. The first child that is not found ends the lookups with a
 * NullPointerException naming that id.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class HotMapFencePopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout hmHotMapFencePop;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final LinearLayout llWait;

  @NonNull
  public final TextView tvFenceProgress;

  @NonNull
  public final TextView tvFenceTitle;

  public HotMapFencePopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hmHotMapFencePop, @NonNull ImageView ivProgress,
      @NonNull LinearLayout llWait, @NonNull TextView tvFenceProgress,
      @NonNull TextView tvFenceTitle) {
    this.rootView = rootView;
    this.hmHotMapFencePop = hmHotMapFencePop;
    this.ivProgress = ivProgress;
    this.llWait = llWait;
    this.tvFenceProgress = tvFenceProgress;
    this.tvFenceTitle = tvFenceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotMapFencePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotMapFencePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root the parent's layout parameters and returns
    // the root itself. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.hot_map_fence_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotMapFencePopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout hmHotMapFencePop = (LinearLayout) rootView;

      // The lookups run in the order iv_progress, ll_wait, tv_fence_progress, tv_fence_title. For
      // example, if ll_wait is absent, the break leaves id at ll_wait and the later two are never
      // searched.
      id = R.id.iv_progress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.ll_wait;
      LinearLayout llWait = ViewBindings.findChildViewById(rootView, id);
      if (llWait == null) {
        break missingId;
      }

      id = R.id.tv_fence_progress;
      TextView tvFenceProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvFenceProgress == null) {
        break missingId;
      }

      id = R.id.tv_fence_title;
      TextView tvFenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFenceTitle == null) {
        break missingId;
      }

      return new HotMapFencePopBinding((LinearLayout) rootView, hmHotMapFencePop, ivProgress,
          llWait, tvFenceProgress, tvFenceTitle);
    }
    // Reached only via a break; the numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
