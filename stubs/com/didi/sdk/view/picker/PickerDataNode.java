/*
 * Stand-in for the base SDK's picker: a node of a cascading picker; pointList holds the entries
 * of the next column under it.
 */
package com.didi.sdk.view.picker;

import java.util.List;

public class PickerDataNode<T extends IPickerData> {
    public T data;
    public List<PickerDataNode<T>> pointList;

    public PickerDataNode() {
    }

    public PickerDataNode(T data) {
        this.data = data;
    }
}
