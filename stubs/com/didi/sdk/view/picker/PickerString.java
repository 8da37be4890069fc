/*
 * Stand-in for the base SDK's picker: a text entry of a wheel column (equal by text).
 */
package com.didi.sdk.view.picker;

public class PickerString implements IPickerData {
    private final String data;

    public PickerString(String data) {
        this.data = data;
    }

    @Override
    public String getSimpleData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PickerString)) {
            return false;
        }
        String other = ((PickerString) o).data;
        return data == null ? other == null : data.equals(other);
    }

    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }

    @Override
    public String toString() {
        return data;
    }
}
