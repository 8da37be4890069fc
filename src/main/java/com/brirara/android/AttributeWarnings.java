/*
 * Splits a list of collected attributes into two maps keyed by name. Entries whose name starts
 * with "SW" become warnings, but only when their value is the string "true". Every other entry is
 * kept as an attribute. Each warning's message text comes from a string resource resolved through
 * the given context.
 */
package com.brirara.android;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garmeza.threeds.core.Warning;

final class AttributeWarnings {
    public Map<String, Attribute> attributes = new HashMap<>();
    public Map<String, Warning> warnings = new HashMap<>();


    public AttributeWarnings(Context context, List<Attribute> list) {
        for (Attribute entry : list) {
            // attributes prefixed with "SW" are SDK warnings rather than device attributes
            if (entry.getName().startsWith("SW")) {
                // An SW entry without a value, or with any value other than "true", lands in
                // neither map.
                if (entry.getValue().hasValue()) {
                    // Warnings.valueOf needs an enum constant named exactly like the entry,
                    // otherwise it throws IllegalArgumentException.
                    if(entry.getValue().getValue().equals("true"))
                        warnings.put(entry.getName(), createWarning(context, Warnings.valueOf(entry.getName())));
                }
            } else {
                attributes.put(entry.getName(), entry);
            }
        }
    }

    public Map<String, Attribute> getAttributes() {
        return attributes;
    }

    public Map<String, Warning> getWarnings() {
        return warnings;
    }

    public final Warning createWarning(Context context, Warnings warningEnum) {
        String id = warningEnum.getId();
        String msg = context.getString(warningEnum.getMessageId());
        Warning.Severity severity = warningEnum.getSeverity();
        return new Warning(id, msg, severity);
    }
}
