/*
 * Inflates or wraps the drn_bubble_view layout and keeps typed references to its root
 * DrnBubbleView and four child views, so callers reach them without repeated lookups. Both inflate
 * overloads pass the inflated tree to bind. bind looks up each child by id in a fixed order and
 * builds the binding, and the first child it cannot find stops the lookups with an exception that
 * names that id. The root is stored twice, as rootView, which getRoot returns, and as root.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.drn.DrnBubbleView;

public final class DrnBubbleViewBinding implements ViewBinding {
  @NonNull
  public final DrnBubbleView rootView;

  @NonNull
  public final TextView drnDistance;

  @NonNull
  public final TextView drnKilometer;

  @NonNull
  public final LinearLayout drnLlDistance;

  @NonNull
  public final TextView drnPopupTitle;

  /**
   * Same object as rootView; bind casts the root view separately for each of the two fields.
   */
  @NonNull
  public final DrnBubbleView root;

  public DrnBubbleViewBinding(@NonNull DrnBubbleView rootView, @NonNull TextView drnDistance,
      @NonNull TextView drnKilometer, @NonNull LinearLayout drnLlDistance,
      @NonNull TextView drnPopupTitle, @NonNull DrnBubbleView root) {
    this.rootView = rootView;
    this.drnDistance = drnDistance;
    this.drnKilometer = drnKilometer;
    this.drnLlDistance = drnLlDistance;
    this.drnPopupTitle = drnPopupTitle;
    this.root = root;
  }

  @Override
  @NonNull
  public DrnBubbleView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrnBubbleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrnBubbleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root the parent's layout parameters while
    // still returning the inflated view itself. Attaching it here instead would make the inflater
    // return the parent. If attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.drn_bubble_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrnBubbleViewBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the first child that is
    // missing. For example, if drn_distance is found but drn_kilometer is not, the message names
    // drn_kilometer.
    int id;
    missingId: {
      id = R.id.drn_distance;
      TextView drnDistance = ViewBindings.findChildViewById(rootView, id);
      if (drnDistance == null) {
        break missingId;
      }

      id = R.id.drn_kilometer;
      TextView drnKilometer = ViewBindings.findChildViewById(rootView, id);
      if (drnKilometer == null) {
        break missingId;
      }

      id = R.id.drn_ll_distance;
      LinearLayout drnLlDistance = ViewBindings.findChildViewById(rootView, id);
      if (drnLlDistance == null) {
        break missingId;
      }

      id = R.id.drn_popup_title;
      TextView drnPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (drnPopupTitle == null) {
        break missingId;
      }

      // A root that is not a DrnBubbleView fails here with ClassCastException, not with the
      // missing-view exception.
      DrnBubbleView root = (DrnBubbleView) rootView;

      return new DrnBubbleViewBinding((DrnBubbleView) rootView, drnDistance, drnKilometer,
          drnLlDistance, drnPopupTitle, root);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
