/*
 * Manages the app's activity back stack as ActivityUtils reports it, letting callers pop a number
 * of activities, pop to an activity class, pop to a page id, or pop to the root, without the pop
 * loop ever finishing the root. Every pop funnels into finishActivitiesUntil, which finishes the
 * top activity one at a time on the UI thread and re-posts itself so each finish can take effect
 * before the next top is read. A shared version counter cancels any earlier loop when a new one
 * starts. Whether rest DRN is enabled decides both which activity counts as root and how
 * ensureRootActivityExists recovers a missing one.
 */
package com.didiglobal.express.driver;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActivityStackManager {
    public static final String TAG = "ActivityStackManager";
    /**
     * Pause between loop steps, which gives a finished activity time to leave the top of the list
     * before getTopActivity is read again.
     */
    public static final long RETRY_DELAY_MS = 60L;
    /**
     * Matched exactly by isProcessingPage against Hummer page ids and DRN page ids, which is why
     * names appear both with and without a ".js" suffix.
     */
    public static final Set<String> PROCESSING_PAGE_IDS = new HashSet<>(Arrays.asList(
            "FreightOrderProcessPage",
            "ExpressOrderProcessPage",
            "HelpOrderProcessPage",
            "SuperCamelOrderProcessPage",
            "OrderFeeCommitPage",
            "OrderPaymentPage",
            "OrderProcessV3Page.js",
            "ExpressProcessV2Page.js",
            "HelpProcessPage.js",
            "OrderProcess.js",
            "CommitOrderFeePage.js",
            "PaymentPage.js"
    ));

    /**
     * Checked against the current top before each finish; returning true ends the loop and leaves
     * that activity in place.
     */
    public interface StopCondition {
        boolean shouldStop(@NonNull Activity topActivity);
    }

    public static volatile ActivityStackManager instance = null;
    /**
     * Each finishActivitiesUntil call claims a new value through nextVersion, and a running loop
     * quits silently once the value changes, so a superseded loop never runs its onComplete.
     */
    public volatile int stackVersion = 0;

    @NonNull
    public static ActivityStackManager getInstance() {
        // Double-checked locking, which relies on instance being volatile so other threads never
        // see a half-built object.
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public void ensureRootActivityExists() {
        try {
            if (isRestDRNAllowed()) {
                if (!isEDMainRootActive()) {
                    LogService.getInstance()
                            .infoWithTag(TAG, "ensureRootActivityExists: recover drn://MainPage");
                    OPRouteJsBridge.INSTANCE.navigateTo(DriverApplication.getInstance(), "drn://MainPage", null, null, null);
                }
            } else {
                if (!hasMainActivity()) {
                    LogService.getInstance()
                            .infoWithTag(TAG, "ensureRootActivityExists: recover MainActivity");
                    MainActivity.startClearTask(DriverApplication.getInstance());
                }
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "ensureRootActivityExists failed: " + e.getMessage());
        }
    }

    /**
     * Clamps level to the range 1 to stack size: with 3 activities, 0 becomes 1 and 5 becomes 3,
     * and an empty stack returns without popping.
     */
    public void popBackCount(int level, boolean haveAnim) {
        if (level < 1) {
            level = 1;
        }

        int totalCount = ActivityUtils.getActivityList().size();
        if (level > totalCount) {
            level = totalCount;
        }
        if (level <= 0) {
            return;
        }

        popBack(level, haveAnim, null);
    }

    /**
     * With expectedFinishCount above 0 the loop stops after that many finishes; with 0 it runs
     * until stopCondition matches or the root blocks finishing. The one-element arrays carry
     * mutable state into the lambda, and task[0] lets the lambda re-post itself.
     */
    public final void finishActivitiesUntil(int expectedFinishCount,
                                       boolean haveAnim,
                                       @Nullable StopCondition stopCondition,
                                       boolean ensureRootAfterFinish,
                                       @NonNull String logPrefix,
                                       @Nullable Runnable onComplete) {
        final int version = nextVersion();
        int stackSize = ActivityUtils.getActivityList().size();
        // Keeps the attempt cap at least 6 even when the list is empty.
        if (stackSize < 1) {
            stackSize = 1;
        }

        // For example, 2 expected finishes gives 9 attempts, and 0 with a stack of 4 gives 15.
        // Waits on an activity that is still finishing also use up attempts.
        final int maxAttempts = expectedFinishCount > 0 ? expectedFinishCount * 3 + 3 : stackSize * 3 + 3;
        final Activity[] lastTopActivity = new Activity[1];
        final int[] finishedCount = new int[1];
        final int[] attemptCount = new int[1];
        final Runnable[] task = new Runnable[1];

        task[0] = () -> {
            // A newer pop has started, so this loop stops without calling onPopFinished.
            if (version != stackVersion) {
                return;
            }

            if (expectedFinishCount > 0 && finishedCount[0] >= expectedFinishCount) {
                onPopFinished(ensureRootAfterFinish, onComplete);
                return;
            }

            if (attemptCount[0] >= maxAttempts) {
                LogService.getInstance().warnWithTag(TAG,
                        logPrefix + ": stop after max attempts=" + maxAttempts
                );
                onPopFinished(ensureRootAfterFinish, onComplete);
                return;
            }

            final Activity top = ActivityUtils.getTopActivity();
            if (top == null) {
                LogService.getInstance().warnWithTag(TAG, logPrefix + ": top activity is null");
                onPopFinished(ensureRootAfterFinish, onComplete);
                return;
            }

            if (stopCondition != null && stopCondition.shouldStop(top)) {
                onPopFinished(ensureRootAfterFinish, onComplete);
                return;
            }

            // The activity finished last time is still on top. If it is still finishing, the loop
            // waits another step. If not, finish had no effect and retrying would loop forever, so
            // the loop stops.
            if (top == lastTopActivity[0]) {
                if (top.isFinishing()) {
                    attemptCount[0]++;
                    UiThreadHandler.postDelayed(task[0], RETRY_DELAY_MS);
                } else {
                    LogService.getInstance().warnWithTag(TAG,
                            logPrefix + ": top activity unchanged but not finishing, stop");
                    onPopFinished(ensureRootAfterFinish, onComplete);
                }
                return;
            }

            // Returns false for the root, which is how loops with no stop condition or count end
            // at the root.
            boolean finished = finishActivity(top, haveAnim, logPrefix);
            if (!finished) {
                // 指定到根后不应继续 finish。
                onPopFinished(ensureRootAfterFinish, onComplete);
                return;
            }

            lastTopActivity[0] = top;
            finishedCount[0]++;
            attemptCount[0]++;
            UiThreadHandler.postDelayed(task[0], RETRY_DELAY_MS);
        };
        // Only the first step is posted here, so the caller returns before any activity is
        // finished.
        UiThreadHandler.post(task[0]);
    }

    /**
     * Even on an empty stack, runnable is still posted, so callers always get a completion
     * callback unless a newer pop supersedes this one.
     */
    public void popBack(int level, boolean haveAnim, @Nullable Runnable runnable) {
        if (level < 1) {
            level = 1;
        }

        int stackSize = ActivityUtils.getActivityList().size();
        if (level > stackSize) {
            level = stackSize;
        }

        if (level <= 0) {
            if (runnable != null) {
                UiThreadHandler.post(runnable);
            }
            return;
        }

        finishActivitiesUntil(level, haveAnim, null, false, "popBack", runnable);
    }

    /**
     * The loop stops at the first activity of the target class, or at the root, and never finishes
     * that activity.
     */
    public void popToActivity(@NonNull final Class<? extends Activity> targetActivityClass,
                              boolean haveAnim,
                              @NonNull final String scene) {
        finishActivitiesUntil(
                0,
                haveAnim,
                topActivity -> targetActivityClass.isInstance(topActivity) || isRootActivity(topActivity),
                false,
                scene,
                null
        );
    }

    /**
     * Nothing is popped unless some activity in the stack matches destPageId.
     */
    public void popToPage(@Nullable final String destPageId, boolean haveAnim, @NonNull final String scene) {
        if (destPageId == null || destPageId.length() == 0) {
            return;
        }

        for (Activity activity : ActivityUtils.getActivityList()) {
            if (matchesPage(activity, destPageId)) {
                finishActivitiesUntil(0, haveAnim, new StopCondition() {
                    // Lets a matching non-EDMain activity be finished once. The first check
                    // returns false so it is finished, and the next check returns true, which pops
                    // past the target page.
                    public boolean stopped = false;

                    @Override
                    public boolean shouldStop(@NonNull Activity topActivity) {
                        if (stopped) {
                            return true;
                        }

                        if (matchesPage(topActivity, destPageId)) {
                            // Here the match is a page inside EDMainActivity, so only that inner
                            // page stack is popped and the activity stays.
                            if (topActivity instanceof EDMainActivity) {
                                ((EDMainActivity) topActivity).popPastDrnPage(destPageId);
                                return true;
                            }
                            stopped = true;
                            return false;
                        }

                        // Before the target is reached, hitting the root ends the loop.
                        return isRootActivity(topActivity);
                    }
                }, false, scene, null);
                return;
            }
        }

        LogService.getInstance().infoWithTag(
                TAG,
                scene + ": target page not found, destPageId=" + destPageId
        );
    }

    /**
     * Passes true for ensureRootAfterFinish, so if the loop ends without a root, for example
     * because the top was null, the root is rebuilt.
     */
    public void popToRoot(boolean haveAnim) {
        finishActivitiesUntil(
                0,
                haveAnim,
                this::isRootActivity,
                true,
                "popToRootActivity",
                null
        );
    }

    /**
     * The order is fixed: the root is recovered first, then the callback is posted, so it runs
     * after recovery has started.
     */
    public final void onPopFinished(boolean ensureRootAfterFinish, @Nullable Runnable runnable) {
        if (ensureRootAfterFinish) {
            ensureRootActivityExists();
        }
        if (runnable != null) {
            UiThreadHandler.post(runnable);
        }
    }

    /**
     * A null activity is never root. In rest DRN mode, only an EDMainActivity currently showing
     * rest DRN counts, and MainActivity does not.
     */
    public boolean isRootActivity(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        if (isRestDRNAllowed()) {
            if (activity instanceof EDMainActivity) {
                return ((EDMainActivity) activity).isCurrentRestDrn();
            }
            return false;
        }
        return activity instanceof MainActivity;
    }

    /**
     * First checks the Hummer page id or the current module, then any DRN page held by an
     * EDMainActivity.
     */
    public final boolean matchesPage(@Nullable Activity activity, @NonNull String pageId) {
        if (isHummerPageMatch(activity, pageId)) {
            return true;
        }

        return activity instanceof EDMainActivity && ((EDMainActivity) activity).hasDrnPage(pageId);
    }

    /**
     * Returns true only when finish() was called. overridePendingTransition(0, 0) after finish
     * suppresses the exit animation.
     */
    public boolean finishActivity(@Nullable Activity activity,
                                  boolean haveAnim,
                                  @Nullable String scene) {
        if (activity == null) {
            return false;
        }
        if (isRootActivity(activity)) {
            LogService.getInstance().infoWithTag(TAG,
                    "skip finish protected root in " + scene + ", activity=" + activity.getClass().getSimpleName());
            return false;
        }

        activity.finish();
        if (!haveAnim) {
            activity.overridePendingTransition(0, 0);
        }
        return true;
    }

    /**
     * Unlike the pop methods, this finishes the root too and then ends the process.
     */
    public void exitApp() {
        ActivityUtils.finishAllActivities();
        System.exit(0);
    }

    /**
     * Unlike popToPage, the matching activity is kept. An EDMainActivity match is asked to pop to
     * the DRN page rather than past it.
     */
    public void popToPageSilently(@Nullable final String destPageId,
                                  boolean haveAnim,
                                  @NonNull final String scene) {
        if (destPageId == null || destPageId.length() == 0) {
            return;
        }

        for (Activity activity : ActivityUtils.getActivityList()) {
            if (matchesPage(activity, destPageId)) {
                finishActivitiesUntil(0, haveAnim, new StopCondition() {
                    @Override
                    public boolean shouldStop(@NonNull Activity topActivity) {
                        if (matchesPage(topActivity, destPageId)) {
                            if (topActivity instanceof EDMainActivity) {
                                ((EDMainActivity) topActivity).popToDrnPage(destPageId);
                            }
                            return true;
                        }

                        return isRootActivity(topActivity);
                    }
                }, false, scene, null);
                return;
            }
        }

        LogService.getInstance().infoWithTag(
                TAG,
                scene + ": target page not found, destPageId=" + destPageId
        );
    }

    /**
     * Logs on every call. For CustomHummerActivity it compares against the id of D0()'s result,
     * which is null-checked before use. For EDMainActivity it compares against the current module
     * name.
     */
    public final boolean isHummerPageMatch(@Nullable Activity activity, @NonNull String destPageId) {
        LogService.getInstance().infoWithTag(TAG, "destPageId="+destPageId);
        if (activity instanceof CustomHummerActivity) {
            CustomHummerActivity hummerActivity = (CustomHummerActivity) activity;
            return hummerActivity.D0() != null &&
                    destPageId.equals(hummerActivity.D0().id);
        }
        if (activity instanceof EDMainActivity) {
            return destPageId.equals(((EDMainActivity) activity).getCurrentModuleName());
        }
        return false;
    }

    /**
     * Only the first EDMainActivity in the list decides the result, even if others follow it.
     */
    public final boolean isEDMainRootActive() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof EDMainActivity) {
                return ((EDMainActivity) activity).isCurrentRestDrn();
            }
        }
        return false;
    }

    public final boolean hasMainActivity() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any Hummer activity's page id is in PROCESSING_PAGE_IDS, or if any
     * EDMainActivity holds one of those DRN pages. An exception is logged and the result is false.
     */
    public boolean isProcessingPage() {
        try {
            List<Activity> activityStack = ActivityUtils.getActivityList();
            if (activityStack != null) {
                for (Activity activity : activityStack) {
                    if (activity instanceof CustomHummerActivity) {
                        CustomHummerActivity hummerActivity = (CustomHummerActivity) activity;
                        if (hummerActivity.D0() != null) {
                            String pageId = hummerActivity.D0().id;
                            if (PROCESSING_PAGE_IDS.contains(pageId)) {
                                return true;
                            }
                        }
                    }
                    if (activity instanceof EDMainActivity) {
                        EDMainActivity edMainActivity = (EDMainActivity) activity;
                        for (String pageId : PROCESSING_PAGE_IDS) {
                            if (edMainActivity.hasDrnPage(pageId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "isProcessingPage exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * A failure is treated as disabled, which puts the class into MainActivity root mode.
     */
    public final boolean isRestDRNAllowed() {
        try {
            return RestDRNManager.getInstance().isRestDrnEnabled();
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "isRestDRNAllowed failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Synchronized so concurrent callers each get a distinct version.
     */
    public final synchronized int nextVersion() {
        stackVersion += 1;
        return stackVersion;
    }
}
