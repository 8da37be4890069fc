/*
 * Gives typed access to the layout_seek_bar layout, which has a LinearLayout root holding one
 * required IndicatorSeekBar. inflate builds the tree and passes its root to bind. bind finds the
 * seek bar by ID and returns a binding, or throws naming that ID if it is absent.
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

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.widget.IndicatorSeekBar;

public final class LayoutSeekBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final IndicatorSeekBar isb;

  public LayoutSeekBarBinding(@NonNull LinearLayout rootView, @NonNull IndicatorSeekBar isb) {
    this.root = rootView;
    this.isb = isb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so root is the layout's own view. parent must be
    // non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.layout_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSeekBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.isb;
      // The view under this ID must be an IndicatorSeekBar. A view of another class fails with
      // ClassCastException instead of the missing-view error.
      IndicatorSeekBar isb = ViewBindings.findChildViewById(rootView, id);
      if (isb == null) {
        break missingId;
      }

      // Requires the layout's root element to be a LinearLayout.
      return new LayoutSeekBarBinding((LinearLayout) rootView, isb);
    }
    // id can only be the seek bar's ID here, since it is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
