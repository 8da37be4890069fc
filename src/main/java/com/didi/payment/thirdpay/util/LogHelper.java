/*
 * Writes info-level log lines through the logging SDK under the logger named by logTag. Each
 * message is prefixed with the calling class's simple name and method and followed by its file and
 * line. getCallerInfo reads the current thread's stack trace at a fixed depth and packs the two
 * strings into a TagInfo.
 */
package com.didi.payment.thirdpay.util;

import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class LogHelper {
    public static String logTag = "third_pay_log";
    public static final boolean debug = false;

    public static void logMessage(String msg) {
        logInfo(logTag, msg);
    }

    public static void logInfo(String TAG, String msg) {
        // The logger is always looked up by the static logTag. The TAG argument reaches only
        // emitLog, which has an empty body.
        Logger logger = LoggerFactory.getLogger(logTag);
        // Depth 4 is counted from the top of the thread's stack trace. When logInfo is reached
        // through logMessage there is one more frame above the caller, so adding or removing a
        // wrapper call changes which frame gets tagged.
        TagInfo tagInfo = getCallerInfo(4);
        emitLog(TAG, msg);
        logger.info("%s %s %s", TagInfo.getTag(tagInfo), msg, TagInfo
                .getLocation(tagInfo));
    }

    public static void emitLog(String TAG, String msg) {
    }

    @SuppressWarnings("unused")
    public static class TagInfo {
        public String tag;
        public String location;

        private TagInfo() {
            this.tag = "";
            this.location = "";
        }

        public static String getTag(TagInfo callInfo) {
            return callInfo.tag;
        }

        public static String getLocation(TagInfo callInfo) {
            return callInfo.location;
        }

        public static String setTag(TagInfo tagInfo, String tag) {
            tagInfo.tag = tag;
            return tag;
        }

        public static String setLocation(TagInfo tagInfo, String location) {
            tagInfo.location = location;
            return location;
        }
    }

    public static TagInfo getCallerInfo(int stackCount) {
        TagInfo tagInfo = new TagInfo();
        StackTraceElement elements[] =
                Thread.currentThread().getStackTrace();
        if ((elements != null) && (elements.length > stackCount)) {
            StackTraceElement e = elements[stackCount];
            String className = e.getClassName();
            // An empty class name leaves both tag and location as "", so the log line carries only
            // the message.
            if (!TextUtils.isEmpty(className)) {
                TagInfo.setTag(
                        tagInfo,
                        className.substring(className.lastIndexOf(".")
                                + 1, className.length())
                                + "|" + e.getMethodName());
                TagInfo.setLocation(tagInfo, " (" + e.getFileName() + ":"
                        + e.getLineNumber() + ") ");
            }
        } else {
            // A stack shorter than the requested depth falls back to logTag as the tag, with an
            // empty location.
            TagInfo.setTag(tagInfo, logTag);
        }
        return tagInfo;
    }
}
