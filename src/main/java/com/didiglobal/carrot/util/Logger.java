/*
 * Writes Carrot's messages at debug, info or error level through one shared logging-SDK logger,
 * prefixing each message with its tag.
 */
package com.didiglobal.carrot.util;

import com.didi.sdk.logging.LoggerFactory;

/**
 * Carrot's log: each line is the tag, two spaces, the message.
 */
public final class Logger {

    /**
     * Every method writes through this single logger, so all tags end up in the same log.
     */
    private static final com.didi.sdk.logging.Logger logger = LoggerFactory.getLogger("Carrot", "Carrot_Log");

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        logger.debug(tag + "  " + msg);
    }

    /**
     * Short form that goes through debug.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logger.info(tag + "  " + msg);
    }

    public static void error(String tag, String msg) {
        logger.error(tag + "  " + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        logger.error(tag + "  " + msg, throwable);
    }
}
