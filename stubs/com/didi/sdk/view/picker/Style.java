/*
 * Stand-in for the base SDK's picker: the look of the wheel columns; -1 means "not set".
 */
package com.didi.sdk.view.picker;

public class Style {
    public String[] suffix;
    public String[] suffixScope;
    public int textColor = -1;
    public int lineColor = -1;
    public int[] weight;
    public int paddingTop = -1;
    public int paddingBottom = -1;
    public int backgroundResource = -1;

    public static class Builder {
        private final Style style = new Style();

        /** One weight per column. */
        public Builder setWeight(int[] weight) {
            style.weight = weight;
            return this;
        }

        public Style build() {
            return style;
        }
    }
}
