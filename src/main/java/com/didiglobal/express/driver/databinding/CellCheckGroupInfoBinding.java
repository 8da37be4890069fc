/*
 * Binds the views of the cell_check_group_info layout to one object with a final field per view: a
 * LinearLayout root, two ImageViews, an inner LinearLayout and four TextViews. Both inflate
 * overloads build the view tree and pass its root to bind. bind resolves every child by id before
 * it builds the instance, so a caller gets either all fields set or an exception. getRoot returns
 * the same LinearLayout that rootView holds.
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

public final class CellCheckGroupInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivExpend;

  @NonNull
  public final LinearLayout targetInfoContainer;

  @NonNull
  public final TextView tvExpend;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupNote;

  @NonNull
  public final TextView tvGroupNoteNormal;

  public CellCheckGroupInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivError,
      @NonNull ImageView ivExpend, @NonNull LinearLayout targetInfoContainer,
      @NonNull TextView tvExpend, @NonNull TextView tvGroupName, @NonNull TextView tvGroupNote,
      @NonNull TextView tvGroupNoteNormal) {
    this.rootView = rootView;
    this.ivError = ivError;
    this.ivExpend = ivExpend;
    this.targetInfoContainer = targetInfoContainer;
    this.tvExpend = tvExpend;
    this.tvGroupName = tvGroupName;
    this.tvGroupNote = tvGroupNote;
    this.tvGroupNoteNormal = tvGroupNoteNormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCheckGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root detached, with no layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCheckGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater always gets attach false here, so it returns the new root rather than the
    // parent, and that root is what bind needs. The parent, when given, still supplies layout
    // params. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.cell_check_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCheckGroupInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the missing view's id.
    // When all seven lookups succeed, the method returns from inside the block and skips the code
    // after it.
    missingId: {
      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_expend;
      ImageView ivExpend = ViewBindings.findChildViewById(rootView, id);
      if (ivExpend == null) {
        break missingId;
      }

      id = R.id.target_info_container;
      LinearLayout targetInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetInfoContainer == null) {
        break missingId;
      }

      id = R.id.tv_expend;
      TextView tvExpend = ViewBindings.findChildViewById(rootView, id);
      if (tvExpend == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_note;
      TextView tvGroupNote = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNote == null) {
        break missingId;
      }

      id = R.id.tv_group_note_normal;
      TextView tvGroupNoteNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoteNormal == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new CellCheckGroupInfoBinding((LinearLayout) rootView, ivError, ivExpend,
          targetInfoContainer, tvExpend, tvGroupName, tvGroupNote, tvGroupNoteNormal);
    }
    // For example, if iv_error and iv_expend resolve but target_info_container does not, id still
    // holds R.id.target_info_container and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
