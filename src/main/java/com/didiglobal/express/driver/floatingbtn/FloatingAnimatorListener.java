/*
 * Callback that receives the end event of a floating-button animation.
 */
package com.didiglobal.express.driver.floatingbtn;

import android.animation.Animator;

public interface FloatingAnimatorListener {
    void onAnimationEnd(Animator animation);
}
