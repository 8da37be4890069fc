package com.brirara.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant server's answer to the supported-versions request.
 */
final class SupportedVersionResponse {
    private List<DirectoryServerItem> directoryServers = new ArrayList<>();
    /** JSON object text, passed on in the authentication request. */
    private String extraAuthParams;

    public List<DirectoryServerItem> getDirectoryServers() {
        return directoryServers == null ? new ArrayList<>() : directoryServers;
    }

    public String getExtraAuthParams() {
        return extraAuthParams;
    }
}
