/*
 * Holds one shared timing constant for main-page back handling.
 */
package com.didiglobal.express.driver.v2.main;

public final class MainPageMoveTaskToBackGateKt {
    /** 主页需双击返回时，两次返回的最大时间间隔（毫秒）。 */
    public static final long MAIN_PAGE_MOVE_TASK_TO_BACK_DOUBLE_HIT_MS = 2000L;
}
