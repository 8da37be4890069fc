/*
 * DialogFragment base that puts show and dismiss on the main thread through its own Handler, with
 * state loss allowed. Each call clears the callbacks this instance has queued and posts its own,
 * so a newer show or dismiss replaces one that has not run yet.
 */
package com.didi.nb_camera.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Helper android DialogFragment.
 *
 *  dismiss() always dismisses allowing state loss; show and dismiss are posted to the main thread.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * One handler per dialog instance, so clearing its queue touches only this dialog's pending
     * show or dismiss.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Drops a queued show that has not run, so a quick show then dismiss never adds the
        // dialog.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the real dismiss, for example when the fragment is not
                    // added, are swallowed.
                    BaseDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void show(final FragmentManager manager, String tag) {
        if (manager == null) {
            throw new IllegalArgumentException("manager is null");
        }
        final String finalTag;
        if (TextUtils.isEmpty(tag)) {
            // Fallback tag used for an empty or null tag.
            finalTag = "__didi_dialog";
        } else {
            finalTag = tag;
        }

        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips silently when the manager was destroyed before the post ran. Does nothing
                // when this dialog is already under the tag, and dismisses another DialogFragment
                // under the tag before adding this one.
                if (!manager.isDestroyed()) {
                    Fragment mayExist = manager.findFragmentByTag(finalTag);
                    if (mayExist != BaseDialogFragment.this) {
                        if ((mayExist != null) && (mayExist instanceof DialogFragment)) {
                            ((DialogFragment)mayExist).dismissAllowingStateLoss();
                        }
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.add(BaseDialogFragment.this, finalTag);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });
    }


}
