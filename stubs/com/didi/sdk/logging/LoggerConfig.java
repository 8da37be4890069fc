// Stand-in for the maker's logging SDK (com.didi.sdk.logging): written from its callers in this tree.
package com.didi.sdk.logging;

/** Settings for LoggerFactory.init: where lines go, from which level, and how much file history stays. */
public final class LoggerConfig {

    /** Gives the current user id for each file line. */
    public interface UidFetcher {
        String get();
    }

    String serverHost;
    boolean logcatLogEnabled = true;
    boolean fileLogEnabled;
    Level fileLogLevel = Level.INFO;
    Level logcatLogLevel = Level.TRACE;
    int fileMaxHistory = 7;
    long totalFileSize = Long.MAX_VALUE;
    long maxFileSize = Long.MAX_VALUE;
    UidFetcher uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getServerHost() {
        return serverHost;
    }

    public static final class Builder {
        private final LoggerConfig config = new LoggerConfig();

        public Builder serverHost(String host) { config.serverHost = host; return this; }
        public Builder logcatLogEnabled(boolean enabled) { config.logcatLogEnabled = enabled; return this; }
        public Builder fileLogEnabled(boolean enabled) { config.fileLogEnabled = enabled; return this; }
        public Builder fileLogLevel(Level level) { config.fileLogLevel = level; return this; }
        public Builder logcatLogLevel(Level level) { config.logcatLogLevel = level; return this; }
        public Builder fileMaxHistory(int days) { config.fileMaxHistory = days; return this; }
        public Builder totalFileSize(long bytes) { config.totalFileSize = bytes; return this; }
        public Builder maxFileSize(long bytes) { config.maxFileSize = bytes; return this; }
        public Builder uid(UidFetcher fetcher) { config.uid = fetcher; return this; }

        public LoggerConfig build() {
            return config;
        }
    }
}
