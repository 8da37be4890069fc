/*
 * Callback that receives the list position of the item whose unlock action was clicked.
 */
package com.draberio.bundle.manager.env.lock;

public interface OnUnlockClickListener {

    void onUnlockClick(int position);
}
