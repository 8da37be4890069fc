/*
 * Binds the navigation bubble layout, a LinearLayout root holding three LinearLayout children
 * named as buttons and two TextViews. The inflate overloads inflate without attaching, optionally
 * add the root to parent, and pass it to bind. bind looks up the children by id in order and,
 * between those lookups, reuses the root itself as driverNaviBackBubbleView. It throws a
 * NullPointerException naming the first id it cannot find.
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

public final class NaviBubbleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnClose;

  @NonNull
  public final LinearLayout btnPoi;

  @NonNull
  public final LinearLayout btnToNavi;

  /**
   * Same object as rootView; bind assigns the cast root to both.
   */
  @NonNull
  public final LinearLayout driverNaviBackBubbleView;

  @NonNull
  public final TextView tvPoiName;

  @NonNull
  public final TextView tvVoiceTips;

  public NaviBubbleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnClose,
      @NonNull LinearLayout btnPoi, @NonNull LinearLayout btnToNavi,
      @NonNull LinearLayout driverNaviBackBubbleView, @NonNull TextView tvPoiName,
      @NonNull TextView tvVoiceTips) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPoi = btnPoi;
    this.btnToNavi = btnToNavi;
    this.driverNaviBackBubbleView = driverNaviBackBubbleView;
    this.tvPoiName = tvPoiName;
    this.tvVoiceTips = tvVoiceTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToParent adds the root afterwards and requires
    // parent to be non-null in that case.
    View root = inflater.inflate(R.layout.navi_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviBubbleBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id in "id".
    int id;
    missingId: {
      id = R.id.btn_close;
      LinearLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_poi;
      LinearLayout btnPoi = ViewBindings.findChildViewById(rootView, id);
      if (btnPoi == null) {
        break missingId;
      }

      id = R.id.btn_to_navi;
      LinearLayout btnToNavi = ViewBindings.findChildViewById(rootView, id);
      if (btnToNavi == null) {
        break missingId;
      }

      // The root layout itself is the bubble view.
      LinearLayout driverNaviBackBubbleView = (LinearLayout) rootView;

      // Reached only after the root cast above, so a root that is not a LinearLayout passes the
      // three button lookups and then fails with ClassCastException before tv_poi_name is
      // searched.
      id = R.id.tv_poi_name;
      TextView tvPoiName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiName == null) {
        break missingId;
      }

      id = R.id.tv_voice_tips;
      TextView tvVoiceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTips == null) {
        break missingId;
      }

      return new NaviBubbleBinding((LinearLayout) rootView, btnClose, btnPoi, btnToNavi,
          driverNaviBackBubbleView, tvPoiName, tvVoiceTips);
    }
    // Example: with the three buttons present and tv_poi_name absent, id holds R.id.tv_poi_name
    // and the message ends with a name like <package>:id/tv_poi_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
