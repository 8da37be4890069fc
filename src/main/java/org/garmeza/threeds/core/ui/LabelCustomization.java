package org.garmeza.threeds.core.ui;

import android.text.TextUtils;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Label look, with a heading color, font name and font size kept apart from the inherited text
 * settings. Each heading setter applies the same rule as its text counterpart.
 */
public class LabelCustomization extends Customization {
    private String headingTextColor;
    private String headingTextFontName;
    private int headingTextFontSize;

    /**
     * Gets text color for the heading text.
     *
     * @return the heading text color as a hex color code.
     */
    public String getHeadingTextColor() {
        return headingTextColor;
    }

    /**
     * Gets font name for the heading text.
     *
     * @return the heading text font name
     */
    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    /**
     * Gets font size for the heading text.
     *
     * @return the heading text font size
     */
    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    /**
     * Sets text color for the heading text.
     *
     * @param headingTextColor Accepts value as a hex color code.
     */
    public void setHeadingTextColor(final String headingTextColor) {
        validateHexColorCode(headingTextColor, "headingTextColor");
        this.headingTextColor = headingTextColor;
    }

    /**
     * Sets font name for the heading text.
     *
     * @param headingTextFontName the heading text font name
     */
    public void setHeadingTextFontName(final String headingTextFontName) {
        // TextUtils.isEmpty rejects both null and "". A blank string such as " " passes and is
        // stored.
        if (TextUtils.isEmpty(headingTextFontName)) {
            throw new InvalidInputException("'headingTextFontName' can not be null or empty!", null);
        }

        this.headingTextFontName = headingTextFontName;
    }

    /**
     * Sets font size for the heading text.
     *
     * @param headingTextFontSize the heading text font size
     */
    public void setHeadingTextFontSize(final int headingTextFontSize) {
        // Zero is accepted. Only negative sizes throw, and the previous value stays in place.
        if (headingTextFontSize < 0) {
            throw new InvalidInputException("'headingTextFontSize' can not be negative!", null);
        }

        this.headingTextFontSize = headingTextFontSize;
    }
}
