/*
 * Stand-in for the base SDK's picker: an entry of a wheel column.
 */
package com.didi.sdk.view.picker;

public interface IPickerData {
    /** The text the wheel shows. */
    String getSimpleData();
}
