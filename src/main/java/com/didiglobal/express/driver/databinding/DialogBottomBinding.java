/*
 * Binds the dialog_bottom layout to one final field per view: a RelativeLayout root with two
 * TextViews, two Buttons and a plain View. inflate creates the tree and passes its root to bind.
 * bind finds every child by id before it constructs the binding, so no field is ever left unset.
 * Any missing child stops binding with a NullPointerException that names it.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class DialogBottomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final View ocBottomButtonSpace;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleText;

  public DialogBottomBinding(@NonNull RelativeLayout rootView, @NonNull TextView contentText,
      @NonNull Button negativeButton, @NonNull View ocBottomButtonSpace,
      @NonNull Button positiveButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.negativeButton = negativeButton;
    this.ocBottomButtonSpace = ocBottomButtonSpace;
    this.positiveButton = positiveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value even when a parent is given. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.oc_bottom_button_space;
      // This view is looked up as a plain View, so a widget of any type with this id passes the
      // check.
      View ocBottomButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (ocBottomButtonSpace == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // If every other child is present but title_text is absent, the break leaves id as
      // R.id.title_text and the exception names it.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type throws ClassCastException.
      return new DialogBottomBinding((RelativeLayout) rootView, contentText, negativeButton,
          ocBottomButtonSpace, positiveButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
