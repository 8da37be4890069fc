package com.brirara.android;

import com.didi.payment.mpgs.R;

import org.garmeza.threeds.core.Warning;

/**
 * Security warnings the SDK reports about the device; the enum name is the attribute name.
 */
public enum Warnings {
    SW01("SW01", R.string.warning_rooted, Warning.Severity.HIGH),
    SW02("SW02", R.string.warning_tampered, Warning.Severity.HIGH),
    SW03("SW03", R.string.warning_emulator, Warning.Severity.HIGH),
    SW04("SW04", R.string.warning_debugger, Warning.Severity.MEDIUM),
    SW05("SW05", R.string.warning_os_unsupported, Warning.Severity.HIGH);

    private final String id;
    private final int messageId;
    private final Warning.Severity severity;

    Warnings(String id, int messageId, Warning.Severity severity) {
        this.id = id;
        this.messageId = messageId;
        this.severity = severity;
    }

    public String getId() {
        return id;
    }

    public int getMessageId() {
        return messageId;
    }

    public Warning.Severity getSeverity() {
        return severity;
    }
}
