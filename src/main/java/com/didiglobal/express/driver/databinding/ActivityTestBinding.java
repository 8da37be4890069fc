/*
 * Holds typed references to the activity_test layout's LinearLayout root and its fifteen children:
 * fourteen Buttons and one TextView. Both inflate overloads build the view tree and hand its root
 * to bind. bind looks up each required child by ID in a fixed order and calls the constructor only
 * once all of them are found. A missing child makes bind throw with the resource name of the first
 * absent ID, and a root that is not a LinearLayout fails the cast.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityTestBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind and is also what getRoot returns; every other
   * field refers to a view found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button tvApollo;

  @NonNull
  public final Button tvGenInfoData;

  @NonNull
  public final Button tvGenOrder;

  @NonNull
  public final TextView tvLoginState;

  @NonNull
  public final Button tvMain;

  @NonNull
  public final Button tvMap;

  @NonNull
  public final Button tvNetwork;

  @NonNull
  public final Button tvOmega;

  @NonNull
  public final Button tvPassport;

  @NonNull
  public final Button tvProcess;

  @NonNull
  public final Button tvPush;

  @NonNull
  public final Button tvQrcode;

  @NonNull
  public final Button tvUploadBlame;

  @NonNull
  public final Button tvWebview;

  @NonNull
  public final Button tvWithdraw;

  /**
   * Stores the references as given, without checking them; only the path through bind guarantees
   * that each one was found under rootView.
   */
  public ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button tvApollo,
      @NonNull Button tvGenInfoData, @NonNull Button tvGenOrder, @NonNull TextView tvLoginState,
      @NonNull Button tvMain, @NonNull Button tvMap, @NonNull Button tvNetwork,
      @NonNull Button tvOmega, @NonNull Button tvPassport, @NonNull Button tvProcess,
      @NonNull Button tvPush, @NonNull Button tvQrcode, @NonNull Button tvUploadBlame,
      @NonNull Button tvWebview, @NonNull Button tvWithdraw) {
    this.rootView = rootView;
    this.tvApollo = tvApollo;
    this.tvGenInfoData = tvGenInfoData;
    this.tvGenOrder = tvGenOrder;
    this.tvLoginState = tvLoginState;
    this.tvMain = tvMain;
    this.tvMap = tvMap;
    this.tvNetwork = tvNetwork;
    this.tvOmega = tvOmega;
    this.tvPassport = tvPassport;
    this.tvProcess = tvProcess;
    this.tvPush = tvPush;
    this.tvQrcode = tvQrcode;
    this.tvUploadBlame = tvUploadBlame;
    this.tvWebview = tvWebview;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates to the three-argument overload with no parent and no attaching, so the root is
   * inflated on its own and the caller must add it to a hierarchy.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent only supplies layout
    // parameters, and attaching is done explicitly below, so bind always receives this layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    // attachToParent true requires a non-null parent; a null parent with true throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after an early exit from the block it still holds the ID
    // that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; the block
    // itself can only end in a return.
    missingId: {
      id = R.id.tv_apollo;
      // findChildViewById searches beneath rootView and returns null when no view has the ID. The
      // result is assigned to the declared widget type, so a view with the right ID but an
      // unrelated class fails with ClassCastException.
      Button tvApollo = ViewBindings.findChildViewById(rootView, id);
      if (tvApollo == null) {
        break missingId;
      }

      id = R.id.tv_gen_info_data;
      Button tvGenInfoData = ViewBindings.findChildViewById(rootView, id);
      if (tvGenInfoData == null) {
        break missingId;
      }

      id = R.id.tv_gen_order;
      Button tvGenOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvGenOrder == null) {
        break missingId;
      }

      id = R.id.tv_login_state;
      TextView tvLoginState = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginState == null) {
        break missingId;
      }

      id = R.id.tv_main;
      Button tvMain = ViewBindings.findChildViewById(rootView, id);
      if (tvMain == null) {
        break missingId;
      }

      id = R.id.tv_map;
      Button tvMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMap == null) {
        break missingId;
      }

      id = R.id.tv_network;
      Button tvNetwork = ViewBindings.findChildViewById(rootView, id);
      if (tvNetwork == null) {
        break missingId;
      }

      id = R.id.tv_omega;
      Button tvOmega = ViewBindings.findChildViewById(rootView, id);
      if (tvOmega == null) {
        break missingId;
      }

      id = R.id.tv_passport;
      Button tvPassport = ViewBindings.findChildViewById(rootView, id);
      if (tvPassport == null) {
        break missingId;
      }

      id = R.id.tv_process;
      Button tvProcess = ViewBindings.findChildViewById(rootView, id);
      if (tvProcess == null) {
        break missingId;
      }

      id = R.id.tv_push;
      Button tvPush = ViewBindings.findChildViewById(rootView, id);
      if (tvPush == null) {
        break missingId;
      }

      id = R.id.tv_qrcode;
      Button tvQrcode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrcode == null) {
        break missingId;
      }

      id = R.id.tv_upload_blame;
      Button tvUploadBlame = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadBlame == null) {
        break missingId;
      }

      id = R.id.tv_webview;
      Button tvWebview = ViewBindings.findChildViewById(rootView, id);
      if (tvWebview == null) {
        break missingId;
      }

      id = R.id.tv_withdraw;
      Button tvWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdraw == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; the cast requires the layout's
      // root to be a LinearLayout.
      return new ActivityTestBinding((LinearLayout) rootView, tvApollo, tvGenInfoData, tvGenOrder,
          tvLoginState, tvMain, tvMap, tvNetwork, tvOmega, tvPassport, tvProcess, tvPush, tvQrcode,
          tvUploadBlame, tvWebview, tvWithdraw);
    }
    // Example: if tv_gen_order is absent, the first two lookups succeed, id stays at
    // R.id.tv_gen_order, and the message ends with that ID's full resource name. The remaining IDs
    // are never checked, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
