/*
 * Base for these dialogs. It removes the title, makes the window background transparent, dims the
 * screen behind, and sets the width to 71.2% of the screen. Subclasses supply the content through
 * getRootView. Showing and dismissing are both posted to a main-looper Handler, and each call
 * first clears whatever is still queued there. So of several rapid show or dismiss calls only the
 * last one runs. show replaces a different DialogFragment already added under the same tag, and
 * does nothing when this fragment is already there.
 */
package com.didi.didipay.qrcode.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.sdk.base.privatelib.R;

public abstract class BaseDialogFragment extends DialogFragment {

  /**
   * One handler per fragment and shared by show and dismissAllowingStateLoss. Clearing it cancels
   * only this dialog's pending actions.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The transparent window background leaves the inflated layout's own background as the
      // visible frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      lp.windowAnimations = R.style.common_dialog_anim_style;
    }

    return getRootView(inflater, container);
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if (dialog != null) {

      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      final Window window = dialog.getWindow();
      // On a 1080-pixel-wide screen, 1080 × 0.712 = 768.96, which the cast truncates to 768
      // pixels. The height wraps the content.
      window.setLayout((int) (dm.widthPixels * 0.712), WindowManager.LayoutParams.WRAP_CONTENT);

      WindowManager.LayoutParams windowParams = window.getAttributes();
      // FLAG_DIM_BEHIND turns on dimming, and 0.4 sets how dark the content behind becomes.
      windowParams.dimAmount = 0.4f;
      windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

      window.setAttributes(windowParams);
    }
  }

  @Override
  public void show(final FragmentManager manager, String tag) {
    if (manager == null) {
      throw new IllegalArgumentException("manager is null");
    }
    final String finalTag;
    // A null or empty tag falls back to a fixed default, so untagged dialogs replace one another.
    if (TextUtils.isEmpty(tag)) {
      finalTag = "__didi_AlertDialogFragment";
    } else {
      finalTag = tag;
    }

    // 防重复添加的问题
    handler.removeCallbacksAndMessages(null);
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The manager may have been destroyed by the time the posted task runs, and adding a
        // fragment then is skipped.
        if (manager.isDestroyed()) {
          return;
        }

        Fragment oldFragment = manager.findFragmentByTag(finalTag);
        // This fragment is already added under the tag, so adding it again is avoided.
        if (oldFragment == BaseDialogFragment.this) {
          return;
        } else if ((oldFragment != null) && (oldFragment instanceof DialogFragment)) {
          ((DialogFragment) oldFragment).dismissAllowingStateLoss();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(BaseDialogFragment.this, finalTag);
        // This commit is allowed after the state is saved instead of throwing, though the added
        // dialog may not survive a restore.
        ft.commitAllowingStateLoss();
      }
    });

  }

  @Override
  public void dismissAllowingStateLoss() {
    handler.removeCallbacksAndMessages(null);
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Any exception from the real dismissal is swallowed, for example when the fragment was
          // never added.
          BaseDialogFragment.super.dismissAllowingStateLoss();
        } catch (Exception e) {
          // 忽略异常
        }
      }
    });
  }

  @Override
  public void dismiss() {
    // Plain dismiss goes through the same deferred, state-loss-tolerant path.
    dismissAllowingStateLoss();
  }

  abstract View getRootView(LayoutInflater inflater, ViewGroup container);

}
