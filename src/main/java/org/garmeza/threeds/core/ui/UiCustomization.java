package org.garmeza.threeds.core.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Holds the per-element customizations. Getters return null for any part that was never set.
 * Setters reject null, so once set, a part can be replaced but not cleared.
 */
public class UiCustomization implements Serializable {

    /**
     * One entry per ButtonType. Setting the same type again replaces the earlier customization.
     */
    private Map<ButtonType, ButtonCustomization> buttonCustomizations;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    private ToolbarCustomization toolbarCustomization;
    /**
     * Integer rather than int, so a theme that was never set reads as null.
     */
    private Integer theme;
    private String templateId;

    /**
     * Instantiates a new Ui customization.
     */
    public UiCustomization() {
        this.buttonCustomizations = new HashMap<>();
    }

    /**
     * Gets the button customization for the given button type.
     *
     * @param buttonType the button type
     * @return the button customization
     */
    public ButtonCustomization getButtonCustomization(final ButtonType buttonType) {
        if (buttonType == null) {
            throw new InvalidInputException("'buttonType' can not be null!", null);
        }

        // Returns null when no customization was set for this type.
        return buttonCustomizations.get(buttonType);
    }

    /**
     * Gets label customization.
     *
     * @return the label customization
     */
    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    /**
     * Gets text box customization.
     *
     * @return the text box customization
     */
    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }

    /**
     * Gets theme.
     *
     * @return the theme
     */
    public Integer getTheme() {
        return theme;
    }

    /**
     * Gets toolbar customization.
     *
     * @return the toolbar customization
     */
    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    /**
     * Sets button customization for the given button type.
     *
     * @param buttonCustomization : The Button customization to be used
     * @param buttonType          : The Button type
     */
    public void setButtonCustomization(final ButtonCustomization buttonCustomization,
                                       final ButtonType buttonType) {
        if (buttonCustomization == null) {
            throw new InvalidInputException("'buttonCustomization' can not be null!", null);
        }

        if (buttonType == null) {
            throw new InvalidInputException("'buttonType' can not be null!", null);
        }

        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    /**
     * Set label customization.
     *
     * @param labelCustomization : the label customization
     */
    public void setLabelCustomization(final LabelCustomization labelCustomization) {
        if (labelCustomization == null) {
            throw new InvalidInputException("'labelCustomization' can not be null!", null);
        }

        this.labelCustomization = labelCustomization;
    }

    /**
     * Set text box customization.
     *
     * @param textBoxCustomization : the text box customization
     */
    public void setTextBoxCustomization(final TextBoxCustomization textBoxCustomization) {
        if (textBoxCustomization == null) {
            throw new InvalidInputException("'textBoxCustomization' can not be null!", null);
        }

        this.textBoxCustomization = textBoxCustomization;
    }

    /**
     * Set theme.
     *
     * @param theme : the theme
     */
    public void setTheme(final Integer theme) {
        if (theme == null) {
            throw new InvalidInputException("'themeId' can not be null!", null);
        }

        this.theme = theme;
    }

    /**
     * Set toolbar customization.
     *
     * @param toolbarCustomization : the toolbar customization
     */
    public void setToolbarCustomization(final ToolbarCustomization toolbarCustomization) {
        if (toolbarCustomization == null) {
            throw new InvalidInputException("'toolbarCustomization' can not be null!", null);
        }

        this.toolbarCustomization = toolbarCustomization;
    }

    /**
     * Gets the button customization for the button type matching the given name, ignoring case.
     *
     * @param buttonType the button type name
     * @return the button customization
     */
    public ButtonCustomization getButtonCustomization(final String buttonType) {
        // The name must match an enum constant ignoring case, so a lower-case spelling of a
        // constant finds it. A null name matches nothing, because equalsIgnoreCase(null) is false.
        for (final ButtonType type : ButtonType.values()) {
            if (type.name().equalsIgnoreCase(buttonType)) {
                return getButtonCustomization(type);
            }
        }
        // Reached for null or unknown names. A known type with no customization returns null
        // instead.
        throw new InvalidInputException("Such button type is not supported", null);
    }

    /**
     * Sets button customization for the button type matching the given name, ignoring case.
     *
     * @param buttonCustomization : The Button customization to be used
     * @param buttonType          : The Button type name
     */
    public void setButtonCustomization(final ButtonCustomization buttonCustomization,
                                       final String buttonType) {
        // Null and empty names get their own message here, before the lookup. The customization
        // itself is null-checked only after a type matches, inside the enum overload.
        if (TextUtils.isEmpty(buttonType)) {
            throw new InvalidInputException("'buttonType' can not be null or empty!", null);
        }
        for (final ButtonType type : ButtonType.values()) {
            if (type.name().equalsIgnoreCase(buttonType)) {
                // Delegating keeps the null check on the customization and the map write in one
                // place.
                setButtonCustomization(buttonCustomization, type);
                return;
            }
        }
        throw new InvalidInputException("Such button type is not supported", null);
    }
}
