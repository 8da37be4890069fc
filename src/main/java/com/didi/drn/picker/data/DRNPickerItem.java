/*
 * Mutable label/value pair for one picker row; both fields are nullable and public, so they can be
 * read directly or through the accessors.
 */
package com.didi.drn.picker.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DRNPickerItem {
    @Nullable
    public String label;
    @Nullable
    public String value;

    public DRNPickerItem() {
    }

    public DRNPickerItem(@Nullable String label, @Nullable String value) {
        this();
        this.label = label;
        this.value = value;
    }

    @Nullable
    public final String getLabel() {
        return label;
    }

    @Nullable
    public final String getValue() {
        return value;
    }

    public final void setLabel(@Nullable String label) {
        this.label = label;
    }

    public final void setValue(@Nullable String value) {
        this.value = value;
    }

    @NotNull
    @Override
    public String toString() {
        // The text says MainItem rather than the class name, and prints value before label.
        return "MainItem{" + "value='" + value + '\'' + ", label='" + label + '\'' + '}';
    }
}
