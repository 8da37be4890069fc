/*
 * Animates a card-type row open and closed by changing its layout height each frame, and swaps its
 * visibility with a separate line view. collapse shrinks the row from its current height to zero;
 * when it finishes, it hides the row and shows the line. expand shows the row and hides the line
 * at once, then grows the row to 44dp. Each direction keeps its last animator in a field, so a
 * second call while that direction is still running is ignored.
 */
package com.didi.payment.creditcard.global.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.didi.payment.creditcard.base.utils.PaymentTextUtil;

public class CardTypeViewAnimator {

    public ValueAnimator collapseAnimator;
    public ValueAnimator expandAnimator;

    public void collapse(final View view, final View lineView) {
        // isShown is false when the view or any ancestor is not visible, so an already hidden row
        // is left alone.
        if (!view.isShown()) {
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isStarted()) return;

        // Starts from the current laid-out height, for example 132px down to 0; a view with height
        // 0 gets no visible shrink before the end listener hides it.
        collapseAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The visibility swap waits until the height reaches zero, so the row shrinks
                // visibly instead of vanishing at once.
                view.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
        });
        collapseAnimator.start();
    }

    public void expand(final View view, final View lineView) {
        if (view.isShown()) {
            return;
        }
        if (expandAnimator != null && expandAnimator.isStarted()) return;

        // The row is made visible before animating so that its height changes are laid out; the
        // 44dp target is converted to pixels through dip2px.
        view.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.GONE);
        expandAnimator = ValueAnimator.ofInt(0, PaymentTextUtil.dip2px(view.getContext(), 44f));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        expandAnimator.start();
    }
}
