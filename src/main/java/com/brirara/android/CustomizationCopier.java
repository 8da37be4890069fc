/*
 * Deep-copies a UI customisation by serializing it to bytes and reading it back.
 */
package com.brirara.android;

import org.garmeza.threeds.core.ui.UiCustomization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of the app's UI customisation, so later changes by the app don't reach the SDK.
 */
final class CustomizationCopier {

    /**
     * Every object reachable from the customisation must be Serializable. A failure in either
     * direction becomes an IllegalStateException that wraps the cause. A null input comes back as
     * null.
     */
    static UiCustomization copyUiCustomization(UiCustomization customization) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(customization);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (UiCustomization) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("UI customization can't be copied", e);
        }
    }
}
