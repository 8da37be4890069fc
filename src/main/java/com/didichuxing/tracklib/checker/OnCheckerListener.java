/*
 * Lets checkers schedule delayed tasks and report legacy errors and status codes.
 */
package com.didichuxing.tracklib.checker;

public interface OnCheckerListener {
    void postTask(Runnable runnable, long delay);

    @Deprecated
    void onLegacyError(int flag);

    @Deprecated
    void onLegacyStatus(int code);
}
