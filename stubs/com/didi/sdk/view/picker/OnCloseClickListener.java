/*
 * Stand-in for the base SDK's picker: told when the picker's close button is clicked.
 */
package com.didi.sdk.view.picker;

public interface OnCloseClickListener {
    void onCloseClick();
}
