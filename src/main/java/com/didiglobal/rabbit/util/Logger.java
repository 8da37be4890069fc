/*
 * Wraps one shared SDK logger, named Rabbit, in static helpers that mostly join tag and message
 * into a single string and log it at info or error level, optionally with a throwable.
 */
package com.didiglobal.rabbit.util;

import androidx.annotation.RestrictTo;

import com.didi.sdk.logging.LoggerFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Logger {


  public static final String http2Socket = "[Http2Socket-rabbit]";

  public static final com.didi.sdk.logging.Logger logger =
      LoggerFactory.getLogger("Rabbit", "Carrot_Log");


  public static void logInfo(String tag, String msg) {
    logger.info(tag + "  " + msg);
  }

  public static void logFormattedInfo(String tag, String format, Object... args) {
    // Unlike the other helpers, the tag goes as a separate argument rather than joined; a format
    // that does not match args throws from String.format.
    logger.info(tag, String.format(format, args));
  }

  public static void logError(String tag, String error) {
    logger.error(tag + " " + error);
  }

  public static void e(String tag, String error) {
    logError(tag, error);
  }

  public static void logErrorWithThrowable(String tag, String error, Throwable t) {
    logger.error(tag + " " + error, t);
  }

  public static void logMessage(String tag, String message) {
    logger.info(tag + "  " + message);
  }
}
