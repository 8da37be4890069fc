package com.brirara.android;

/**
 * A directory server the card may be authenticated with, from the supported-versions answer.
 */
final class DirectoryServerItem {
    private String dsIdentifier;
    private String threeDSServerTransID;
    private String messageVersion;

    public String getDsIdentifier() {
        return dsIdentifier;
    }

    public String getThreeDSServerTransID() {
        return threeDSServerTransID;
    }

    public String getMessageVersion() {
        return messageVersion;
    }
}
