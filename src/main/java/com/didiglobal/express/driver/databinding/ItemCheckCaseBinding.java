/*
 * Binds the item_check_case layout: a ConstraintLayout root holding one ImageView and three
 * TextViews. inflate creates the tree and passes it to bind, which looks up each child by id and
 * builds the binding from them. If any child is missing, bind stops at the first absent id and
 * throws a NullPointerException carrying that id's resource name, so a partial binding is never
 * returned.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ItemCheckCaseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckResult;

  @NonNull
  public final TextView tvCheckStatus;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  public ItemCheckCaseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCheckResult,
      @NonNull TextView tvCheckStatus, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCheckResult = ivCheckResult;
    this.tvCheckStatus = tvCheckStatus;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckCaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckCaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters on the root
    // while returning the root itself. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.item_check_case, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckCaseBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is iv_check_result, tv_check_status, tv_message, tv_title, and id always
    // holds the one being tried. For example, if only tv_message is missing, the first two
    // succeed, the break leaves id at tv_message, and tv_title is never searched.
    missingId: {
      id = R.id.iv_check_result;
      ImageView ivCheckResult = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckResult == null) {
        break missingId;
      }

      id = R.id.tv_check_status;
      TextView tvCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckStatus == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails with
      // ClassCastException after all four lookups succeed.
      return new ItemCheckCaseBinding((ConstraintLayout) rootView, ivCheckResult, tvCheckStatus,
          tvMessage, tvTitle);
    }
    // Only reached through a break; getResourceName turns the failing numeric id into its name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
