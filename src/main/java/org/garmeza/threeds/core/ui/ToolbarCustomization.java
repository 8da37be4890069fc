package org.garmeza.threeds.core.ui;

import android.text.TextUtils;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Toolbar look: a background color plus the header text and button text. All three stay null until
 * their setter succeeds.
 */
public class ToolbarCustomization extends Customization {
    private String backgroundColor;
    private String buttonText;
    private String headerText;

    /**
     * Gets background color for the toolbar.
     *
     * @return the background color of the toolbar
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gets the text that displays on the toolbar button.
     *
     * @return the button text
     */
    public String getButtonText() {
        return buttonText;
    }

    /**
     * Gets header text for the toolbar.
     *
     * @return the header text
     */
    public String getHeaderText() {
        return headerText;
    }

    /**
     * Sets background color for the toolbar. Accepts value as a hex color code.
     *
     * @param backgroundColor background color for the toolbar
     */
    public void setBackgroundColor(final String backgroundColor) {
        // The color must be non-null and parseable by Color.parseColor, or the field keeps its old
        // value.
        validateHexColorCode(backgroundColor, "backgroundColor");
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets the text that displays on the toolbar button.
     *
     * @param buttonText the button text
     */
    public void setButtonText(final String buttonText) {
        // Null and "" throw. Any other string, even whitespace only, is stored as given.
        if (TextUtils.isEmpty(buttonText)) {
            throw new InvalidInputException("'buttonText' can not be null or empty!", null);
        }
        this.buttonText = buttonText;
    }

    /**
     * Sets header text for the toolbar.
     *
     * @param headerText the header text
     */
    public void setHeaderText(final String headerText) {
        if (TextUtils.isEmpty(headerText)) {
            throw new InvalidInputException("'headerText' can not be null or empty!", null);
        }
        this.headerText = headerText;
    }
}
