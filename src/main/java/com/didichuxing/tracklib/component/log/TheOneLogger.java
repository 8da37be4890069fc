/*
 * ILog implementation that forwards every level to one shared platform Logger created for the
 * "track" name. Feature logs go to that logger at info level as a single joined line.
 */
package com.didichuxing.tracklib.component.log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class TheOneLogger implements ILog {

    /**
     * Created once when the class loads and shared by every instance.
     */
    public static Logger logger = LoggerFactory.getLogger("track", "track");

    @Override
    public void trace(String content) {
        logger.trace(content);
    }

    @Override
    public void warn(String content) {
        logger.warn(content);
    }

    @Override
    public void debug(String content) {
        logger.debug(content);
    }

    @Override
    public void error(String content) {
        logger.error(content);
    }

    @Override
    public void info(String content) {
        logger.info(content);
    }

    @Override
    public void logFeature(String logCategory, String funName, String content) {
        // Fields are joined with "&&": logFeature("risk", "upload", "ok") writes
        // "risk&&upload&&ok" at info level.
        logger.info(logCategory + "&&" + funName + "&&" + content);
    }
}
