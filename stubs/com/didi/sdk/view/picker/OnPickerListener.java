/*
 * Stand-in for the base SDK's picker: told of the picked entries and their indexes.
 */
package com.didi.sdk.view.picker;

import java.util.List;

public interface OnPickerListener<T extends IPickerData> {
    void onResult(List<T> result, int[] indexes);
}
