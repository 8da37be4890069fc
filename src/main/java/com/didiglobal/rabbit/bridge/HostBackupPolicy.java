/*
 * Immutable pairing of a host map and a backup code, filled through Builder; an unset builder
 * gives an empty map and code 0.
 */
package com.didiglobal.rabbit.bridge;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Snapshot carrying host backup configuration.
 */
public class HostBackupPolicy {

    private final Map<String, String> hosts;
    private final int backupCode;

    private HostBackupPolicy(Builder builder) {
        this.backupCode = builder.backupCode;
        // Copying into a new LinkedHashMap keeps insertion order and cuts the link to the
        // builder's map, so later edits to that map never reach a built policy. A null map passed
        // to setHosts fails here with NullPointerException.
        this.hosts = Collections.unmodifiableMap(new LinkedHashMap<>(builder.hosts));
    }

    public int getBackupCode() {
        return backupCode;
    }

    @NonNull
    public Map<String, String> getHosts() {
        return hosts;
    }

    public static class Builder {
        private Map<String, String> hosts = new LinkedHashMap<>();
        private int backupCode;

        public HostBackupPolicy build() {
            return new HostBackupPolicy(this);
        }

        public Builder setHosts(@NonNull Map<String, String> hosts) {
            // Keeps the caller's map itself; it is copied only at build(), so edits made before
            // build() still show.
            this.hosts = hosts;
            return this;
        }

        public Builder setBackupCode(int backupCode) {
            this.backupCode = backupCode;
            return this;
        }
    }
}
