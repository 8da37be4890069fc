/*
 * Keeps the floating debug panel's offset and size in static fields, so every caller, whether
 * through INSTANCE or directly, reads and writes the same values.
 */
package com.didi.drn.debugpanel.floatwindow;

import org.jetbrains.annotations.NotNull;

public final class PositionManager {
    /**
     * Width and X offset start at 0, while the Y offset starts at 800 and the height at 200.
     */
    public static int offsetX;
    public static int panelWidth;
    @NotNull
    public static final PositionManager INSTANCE = new PositionManager();
    public static int offsetY = 800;
    public static int panelHeight = 200;

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final int getPanelWidth() {
        return panelWidth;
    }

    public final int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Setters store the value exactly as given, with no range checks.
     */
    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    public final void setPanelWidth(int value) {
        panelWidth = value;
    }

    public final void setPanelHeight(int value) {
        panelHeight = value;
    }
}
