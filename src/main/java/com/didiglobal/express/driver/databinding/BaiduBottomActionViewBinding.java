/*
 * Binds the baidu_bottom_action_view layout to eight typed fields under a LinearLayout root: four
 * LinearLayouts, one ImageView and three TextViews. A binding is built only through bind, either
 * on an existing view or after one of the inflate overloads. bind checks the eight IDs in a fixed
 * order and throws on the first one that is absent, so a returned binding always has every field
 * set.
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

public final class BaiduBottomActionViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as LinearLayout although its ID starts with btn_, so the view found under btn_phone must
   * be a LinearLayout or a subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout btnPhone;

  @NonNull
  public final LinearLayout btnToMainPage;

  @NonNull
  public final LinearLayout btnVoice;

  @NonNull
  public final LinearLayout btnVoiceTips;

  /**
   * Unlike the other btn_ fields this is an ImageView, so the view with ID btn_voice_tips_close
   * must be one.
   */
  @NonNull
  public final ImageView btnVoiceTipsClose;

  @NonNull
  public final TextView tvBottomText;

  @NonNull
  public final TextView tvTopText;

  @NonNull
  public final TextView tvVoiceTipsText;

  /**
   * Takes the eight children in the same order bind finds them; nothing is validated here, so
   * calling it directly skips bind's null checks.
   */
  public BaiduBottomActionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnPhone, @NonNull LinearLayout btnToMainPage,
      @NonNull LinearLayout btnVoice, @NonNull LinearLayout btnVoiceTips,
      @NonNull ImageView btnVoiceTipsClose, @NonNull TextView tvBottomText,
      @NonNull TextView tvTopText, @NonNull TextView tvVoiceTipsText) {
    this.rootView = rootView;
    this.btnPhone = btnPhone;
    this.btnToMainPage = btnToMainPage;
    this.btnVoice = btnVoice;
    this.btnVoiceTips = btnVoiceTips;
    this.btnVoiceTipsClose = btnVoiceTipsClose;
    this.tvBottomText = tvBottomText;
    this.tvTopText = tvTopText;
    this.tvVoiceTipsText = tvVoiceTipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaiduBottomActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from a parent and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaiduBottomActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets this layout's root; the attachToParent branch
    // then adds it, and a null parent with true throws NullPointerException there.
    View root = inflater.inflate(R.layout.baidu_bottom_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaiduBottomActionViewBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the error path after the labeled block can name
    // it.
    int id;
    missingId: {
      id = R.id.btn_phone;
      LinearLayout btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.btn_to_main_page;
      LinearLayout btnToMainPage = ViewBindings.findChildViewById(rootView, id);
      if (btnToMainPage == null) {
        break missingId;
      }

      id = R.id.btn_voice;
      LinearLayout btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      // btn_voice_tips is a separate ID from btn_voice, and both must be present.
      id = R.id.btn_voice_tips;
      LinearLayout btnVoiceTips = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceTips == null) {
        break missingId;
      }

      id = R.id.btn_voice_tips_close;
      ImageView btnVoiceTipsClose = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceTipsClose == null) {
        break missingId;
      }

      id = R.id.tv_bottom_text;
      TextView tvBottomText = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomText == null) {
        break missingId;
      }

      id = R.id.tv_top_text;
      TextView tvTopText = ViewBindings.findChildViewById(rootView, id);
      if (tvTopText == null) {
        break missingId;
      }

      id = R.id.tv_voice_tips_text;
      TextView tvVoiceTipsText = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTipsText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new BaiduBottomActionViewBinding((LinearLayout) rootView, btnPhone, btnToMainPage,
          btnVoice, btnVoiceTips, btnVoiceTipsClose, tvBottomText, tvTopText, tvVoiceTipsText);
    }
    // Example: a layout lacking only tv_top_text passes the first six checks, and id stays at
    // R.id.tv_top_text, so the exception names it. tv_voice_tips_text is never looked up in that
    // case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
