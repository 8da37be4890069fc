/*
 * Callback that receives the list position of the item whose edit action was clicked.
 */
package com.draberio.bundle.manager.env.lock;

public interface OnEditClickListener {

    void onEditClick(int position);
}
