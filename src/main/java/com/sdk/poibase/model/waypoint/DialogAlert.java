/*
 * Alert holding a title, an optional message and button text for a dialog; its type is fixed to
 * DIALOG when it is constructed.
 */
package com.sdk.poibase.model.waypoint;

public class DialogAlert extends VerifyAlert {
    public final CharSequence title;
    public final CharSequence message;
    public final String buttonText;

    /**
     * Leaves message null, so code that shows the dialog must handle a title-only alert.
     */
    public DialogAlert(CharSequence title, String buttonText) {
        this(title, null, buttonText);
    }

    public DialogAlert(CharSequence title, CharSequence message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        type = DIALOG;
    }

    public String getButtonText() {
        return buttonText;
    }

    public CharSequence getMessage() {
        return message;
    }

    public CharSequence getTitle() {
        return title;
    }
}
