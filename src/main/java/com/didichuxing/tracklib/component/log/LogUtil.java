/*
 * Static logging front that passes each call to one shared ILog, but only when
 * ApolloUtils.isLogEnabled() is true and a logger is installed. initLogger has to run with a
 * non-null context before anything is written. Until then, and for the designated-driver app
 * source, every call is dropped silently.
 */
package com.didichuxing.tracklib.component.log;

import com.didichuxing.tracklib.AppSource;
import com.didichuxing.tracklib.ITrackerContext;
import com.didichuxing.tracklib.util.ApolloUtils;

public class LogUtil {

    /**
     * Shared sink set by initLogger. It is public and static, so it can also be assigned directly,
     * which is why every wrapper checks it for null.
     */
    public static ILog logger = null;

    /**
     * Category names meant for logFeature. They are mutable statics, not final constants.
     */
    public static String TAG_DISTRACT = "distraction";
    public static String TAG_JOLT = "jolt";
    public static String TAG_HEART_BEAT = "heartBeat";
    public static String TAG_NETWORK = "network";
    public static String TAG_INTERFACE = "interface";
    public static String TAG_APOLLO = "Apollo";
    public static String TAG_RISK = "risk";
    public static String TAG_OTHER = "other";

    public static void debug(String content) {
        // The enable flag is read before the null check, so turning logging off stops output
        // without clearing the logger.
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.debug(content);
        }
    }

    public static void error(String content) {
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.error(content);
        }
    }

    public static void info(String content) {
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.info(content);
        }
    }

    public static void logFeature(String logCategory, String funName, String content) {
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.logFeature(logCategory, funName, content);
        }
    }

    /**
     * Installs a TheOneLogger at most once. A null context or an already set logger leaves the
     * field unchanged, so later calls never replace the first sink.
     */
    public static void initLogger(ITrackerContext context) {
        if (null == context) {
            return;
        }

        // the designated-driver app provides no logger
        if (logger == null && context.getAppSource() != AppSource.DIDI_DESIGNATED_DRIVER) {
            logger = new TheOneLogger();
        }
    }

    public static void trace(String content) {
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.trace(content);
        }
    }

    public static void warn(String content) {
        if (ApolloUtils.isLogEnabled() && null != logger) {
            logger.warn(content);
        }
    }
}
