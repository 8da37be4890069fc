package org.garmeza.threeds.core.ui;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Text box look: border color, border width and corner radius on top of the shared text settings.
 */
public class TextBoxCustomization extends Customization {
    private String borderColor;
    private int borderWidth;
    private int cornerRadius;

    /**
     * Instantiates a new Text box customization.
     */
    public TextBoxCustomization() {
        // These zeros match Java's int default. The border color stays null until setBorderColor
        // succeeds.
        this.cornerRadius = 0;
        this.borderWidth = 0;
    }

    /**
     * Gets border color of the display of the text box.
     *
     * @return the border color as a hex color code.
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Gets border width of the display of the text box.
     *
     * @return the border width
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets corner radius value of the display of the text box.
     *
     * @return the corner radius
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Sets border color of the display of the text box.
     *
     * @param borderColor border color as a hex color code.
     */
    public void setBorderColor(final String borderColor) {
        validateHexColorCode(borderColor, "borderColor");
        this.borderColor = borderColor;
    }

    /**
     * Sets border width of the display of the text box.
     *
     * @param borderWidth the border width
     */
    public void setBorderWidth(final int borderWidth) {
        // Width and radius follow the same rule: 0 is allowed, and a negative value throws and
        // leaves the old value in place.
        if (borderWidth < 0) {
            throw new InvalidInputException("'borderWidth' can not be negative!", null);
        }

        this.borderWidth = borderWidth;
    }

    /**
     * Sets corner radius value of the display of the text box.
     *
     * @param cornerRadius the corner radius value
     */
    public void setCornerRadius(final int cornerRadius) {
        if (cornerRadius < 0) {
            throw new InvalidInputException("'cornerRadius' can not be negative!", null);
        }

        this.cornerRadius = cornerRadius;
    }
}
