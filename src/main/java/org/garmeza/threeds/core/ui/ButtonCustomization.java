package org.garmeza.threeds.core.ui;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Button look, with a background color and a corner radius on top of the shared text settings.
 * Until a setter succeeds, the color is null and the radius is 0.
 */
public class ButtonCustomization extends Customization {
    private String backgroundColor;
    private int cornerRadius;

    /**
     * Gets background color.
     *
     * @return the background color as a hex color code
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gets corner radius for the display of the button.
     *
     * @return the corner radius
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Sets background color for the button.
     *
     * @param backgroundColor : the background color as a hex color code
     */
    public void setBackgroundColor(final String backgroundColor) {
        validateHexColorCode(backgroundColor, "backgroundColor");
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets corner radius for the display of the button.
     *
     * @param cornerRadius : the corner radius value
     */
    public void setCornerRadius(final int cornerRadius) {
        // Zero is accepted. Only negative values throw, and the previous radius stays in place.
        if (cornerRadius < 0) {
            throw new InvalidInputException("'cornerRadius' can not be negative!", null);
        }
        this.cornerRadius = cornerRadius;
    }
}
