/*
 * Binds the cell_answer layout, a LinearLayout root with two TextViews. bind finds both by ID and
 * throws naming the first one missing, and both inflate overloads end in bind.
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

public final class CellAnswerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as TextView despite its btn_ ID, so bind accepts a TextView or any subclass of it under
   * that ID.
   */
  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView tvNote;

  public CellAnswerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAction,
      @NonNull TextView tvNote) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tvNote = tvNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the cell's own root; attaching, if requested, happens
    // through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAnswerBinding bind(@NonNull View rootView) {
    // Left at the failing ID when the labeled block is exited early.
    int id;
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new CellAnswerBinding((LinearLayout) rootView, btnAction, tvNote);
    }
    // If btn_action is missing, tv_note is never looked up and the message names btn_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
