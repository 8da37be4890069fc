/*
 * Fixed set of device-check warnings, each pairing a string resource for its message with a
 * severity.
 */
package com.brirara.android;

import com.didi.payment.mpgs.R;

import org.garmeza.threeds.core.Warning;

/**
 * Security warnings the SDK reports about the device; the enum name is the attribute name.
 */
public enum Warnings {
    SW01(R.string.warning_rooted, Warning.Severity.HIGH),
    SW02(R.string.warning_tampered, Warning.Severity.HIGH),
    SW03(R.string.warning_emulator, Warning.Severity.HIGH),
    /**
     * SW04 is the only MEDIUM entry; the other four are HIGH.
     */
    SW04(R.string.warning_debugger, Warning.Severity.MEDIUM),
    SW05(R.string.warning_os_unsupported, Warning.Severity.HIGH);

    /**
     * Android string resource id of the user-facing message.
     */
    private final int messageId;
    private final Warning.Severity severity;

    Warnings(int messageId, Warning.Severity severity) {
        this.messageId = messageId;
        this.severity = severity;
    }

    /**
     * The id is the constant's declared name, so renaming a constant changes the id that is
     * reported.
     */
    public String getId() {
        return name();
    }

    public int getMessageId() {
        return messageId;
    }

    public Warning.Severity getSeverity() {
        return severity;
    }
}
