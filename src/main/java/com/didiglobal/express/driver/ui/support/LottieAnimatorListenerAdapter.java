/*
 * Animator listener that, when an animation ends, removes every listener from that animator,
 * including itself; a null animator is ignored.
 */
package com.didiglobal.express.driver.ui.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.Nullable;

public class LottieAnimatorListenerAdapter extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        if (animation != null)
            animation.removeAllListeners();
    }
}
