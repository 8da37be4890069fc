/*
 * The contract the controller uses to attach a message view to a parent, remove it, and ask
 * whether it is still visible.
 */
package com.didiglobal.express.driver.ui.info;

import android.view.ViewGroup;

public interface InfoUI {
    boolean show(ViewGroup parent);

    void dismiss();

    boolean isShowing();
}
