/*
 * Runs fragment transactions for the main activity's page container: showing a page as root,
 * replacement or push, returning to a page already in the container, and popping the top page.
 * Each entry point checks the activity state and flushes pending transactions when state is not
 * saved. It then builds one transaction that hides or removes the other container fragments, caps
 * their lifecycle at STARTED, and shows the target capped at RESUMED. Main-tab fragments are
 * hidden rather than removed, and BaiduProNaviFragmentV2 gets prepareForHostClose before removal.
 * After commit, callbacks report the new current page; failures are logged and reported instead of
 * thrown.
 */
package com.didiglobal.express.driver.v2.main

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.baidumap.BaiduProNaviFragmentV2

/**
 * An activity that is finishing or destroyed wins over any fragment check. With no fragment
 * argument only the activity is judged, so such callers never get FragmentNotActive.
 */
fun EDMainActivity.resolveTransactionState(fragment: Fragment? = null): FragmentTransactionState {
    if (isFinishing || isDestroyed) {
        return FragmentTransactionState.ActivityInvalid
    }
    if (fragment != null && !isFragmentActive(fragment)) {
        return FragmentTransactionState.FragmentNotActive(fragment)
    }
    return FragmentTransactionState.Safe
}

/**
 * Inactive fragments are skipped with a diagnostic log. IllegalArgumentException from
 * setMaxLifecycle, which the library throws for instance when the fragment belongs to another
 * manager, is logged instead of aborting the whole transaction.
 */
fun EDMainActivity.setMaxLifecycleSafely(
    transaction: FragmentTransaction,
    fragment: Fragment,
    state: Lifecycle.State,
    reason: String,
    logTag: String
) {
    if (!checkFragmentActive(fragment, reason, logTag)) return
    try {
        transaction.setMaxLifecycle(fragment, state)
    } catch (e: IllegalArgumentException) {
        LogService.getInstance().warnWithTag(
            logTag,
            "skip $reason for fragment class=${fragment.javaClass.name} tag=${fragment.getRouterTag()} : ${e.message}"
        )
    }
}

/**
 * Applies the same test as isFragmentActive, but on failure logs each flag so the cause is
 * visible. Returning a Boolean lets it serve as a when-branch condition in
 * showExistingPageFragment.
 */
fun EDMainActivity.checkFragmentActive(
    fragment: Fragment,
    reason: String,
    logTag: String
): Boolean {
    if (isFragmentActive(fragment)) return true
    LogService.getInstance().warnWithTag(
        logTag,
        "skip $reason for non-active fragment class=${fragment.javaClass.name} " +
            "tag=${fragment.getRouterTag()} added=${fragment.isAdded} detached=${fragment.isDetached} " +
            "removing=${fragment.isRemoving} inManager=${fragment.fragmentManager == supportFragmentManager}"
    )
    return false
}

/**
 * All four conditions must hold. The manager comparison rejects child fragments of other fragments
 * and fragments not yet attached, whose fragmentManager is null.
 */
fun EDMainActivity.isFragmentActive(
    fragment: Fragment
): Boolean {
    return fragment.isAdded &&
        !fragment.isDetached &&
        !fragment.isRemoving &&
        fragment.fragmentManager == supportFragmentManager
}

/**
 * The new page enters from the right and the old page leaves to the left; the pop pair plays the
 * reverse.
 */
fun FragmentTransaction.setPushAnimations() {
    setCustomAnimations(
        R.anim.slide_in_right,
        R.anim.slide_out_left,
        R.anim.slide_in_left,
        R.anim.slide_out_right
    )
}

/**
 * Both pairs slide in from the left and out to the right, so back-style moves look the same
 * whether played as enter or pop; used by showExistingPageFragment and popSinglePageFragment.
 */
fun FragmentTransaction.setSlideLeftAnimations() {
    setCustomAnimations(
        R.anim.slide_in_left,
        R.anim.slide_out_right,
        R.anim.slide_in_left,
        R.anim.slide_out_right
    )
}

fun EDMainActivity.findFragmentsInContainer(containerId: Int): List<Fragment> {
    // Works on a snapshot copy of the manager's list, keeping only added fragments whose id
    // matches the container. Callers treat this order as the page stack, bottom first.
    return supportFragmentManager.fragments.toList().filter {
        it.id == containerId && it.isAdded
    }
}

fun EDMainActivity.findTopVisibleFragment(containerId: Int): Fragment? {
    // The top page is the last non-hidden fragment; null when the container is empty or every
    // fragment in it is hidden.
    return findFragmentsInContainer(containerId).lastOrNull { !it.isHidden }
}

fun EDMainActivity.listTaggedFragments(): List<Fragment> {
    return supportFragmentManager.fragments.toList()
        .filter { it.isAdded && it.getRouterTag().isNotBlank() }
}

/**
 * The lifecycle cap is queued before the hide, so a hidden page stays at most STARTED instead of
 * RESUMED. An already hidden fragment only gets the cap. Inactive fragments are skipped silently.
 */
fun EDMainActivity.hideFragmentToStarted(
    transaction: FragmentTransaction,
    fragment: Fragment
) {
    if (!isFragmentActive(fragment)) return
    try {
        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        if (!fragment.isHidden) {
            transaction.hide(fragment)
        }
    } catch (e: IllegalArgumentException) {
        LogService.getInstance().warnWithTag(
            "EDMainRouteStackHelper",
            "skip hideFragmentToStarted fragmentTag=${fragment.getRouterTag()} class=${fragment.javaClass.name}: ${e.message}"
        )
    }
}

/**
 * prepareForHostClose runs before remove is queued, so the fragment acts before any teardown
 * happens at commit. Inactive fragments are skipped silently.
 */
fun EDMainActivity.removeFragmentSafely(
    transaction: FragmentTransaction,
    fragment: Fragment
) {
    if (!isFragmentActive(fragment)) return
    try {
        if (fragment is BaiduProNaviFragmentV2) {
            fragment.prepareForHostClose()
        }
        transaction.remove(fragment)
    } catch (e: IllegalArgumentException) {
        LogService.getInstance().warnWithTag(
            "EDMainRouteStackHelper",
            "skip removeFragment fragmentTag=${fragment.getRouterTag()} class=${fragment.javaClass.name}: ${e.message}"
        )
    }
}

/**
 * Only a push of a fragment that is not yet added, over at least one visible page and not a known
 * page, animates. Example: the first page shown returns false; pushing a new fragment over one
 * visible page returns true; ROOT, REPLACE or re-showing an added fragment returns false.
 */
fun shouldApplyPushAnimation(
    fragment: Fragment,
    transition: PageTransition,
    hasVisibleFragments: Boolean
): Boolean {
    if (!hasVisibleFragments) return false
    if (transition != PageTransition.PUSH) return false
    if (fragment.isKnownPage()) return false
    return !fragment.isAdded
}

fun EDMainActivity.showPageFragment(
    containerId: Int,
    logTag: String,
    pageName: String,
    fragmentTag: String,
    fragment: Fragment,
    transition: PageTransition,
    onCommitted: (() -> Unit)? = null,
    onCurrentPageChanged: (String) -> Unit
) {
    // No fragment is passed, so only ActivityInvalid can stop the call; the other branches exist
    // because the when must be exhaustive.
    when (resolveTransactionState()) {
        FragmentTransactionState.ActivityInvalid -> {
            LogService.getInstance().warnWithTag(logTag, "showPageFragment skipped: activity invalid route=$pageName")
            return
        }

        is FragmentTransactionState.FragmentNotActive,
        FragmentTransactionState.Safe -> Unit
    }
    try {
        // Flushing first makes isAdded and isHidden reflect earlier commits before the container
        // is read. This is skipped once state is saved, and any failure is only logged so the show
        // still proceeds.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.executePendingTransactions()
        }
    } catch (e: Throwable) {
        LogService.getInstance().errorWithTag(logTag, "showPageFragment executePendingTransactions failed: ${e.message}")
    }
    try {
        val transaction = supportFragmentManager.beginTransaction().setReorderingAllowed(true)
        // Beyond findFragmentsInContainer, this also drops detached, removing and hidden
        // fragments, leaving only what is actually on screen.
        val visibleFragments = findFragmentsInContainer(containerId).filter {
            it.id == containerId && it.isAdded && !it.isDetached && !it.isRemoving && !it.isHidden
        }
        // Any transition involving BaiduProNaviFragmentV2 also gets a line on its own log tag.
        if (fragment is BaiduProNaviFragmentV2 || visibleFragments.any { it is BaiduProNaviFragmentV2 }) {
            LogService.getInstance().infoWithTag(
                "EDV2Route_Navi",
                "host showPageFragment route=$pageName fragment=${fragment.javaClass.simpleName} " +
                    "transition=$transition before=${findFragmentsInContainer(containerId).describeFragments()}"
            )
        }
        LogService.getInstance().infoWithTag(
            logTag,
            "showFragment route=$pageName fragmentTag=$fragmentTag fragment=${fragment.javaClass.simpleName} " +
                "isAdded=${fragment.isAdded} transition=$transition visible=${visibleFragments.map { it.javaClass.simpleName }} " +
                "before=${findFragmentsInContainer(containerId).describeFragments()}"
        )
        if (shouldApplyPushAnimation(fragment, transition, visibleFragments.isNotEmpty())) {
            transaction.setPushAnimations()
        }
        // ROOT clears every other container fragment, REPLACE only the topmost visible one, and
        // PUSH hides all visible ones without removing anything. In ROOT and REPLACE, main-tab
        // fragments are hidden at STARTED instead of removed.
        when (transition) {
            PageTransition.ROOT -> {
                findFragmentsInContainer(containerId)
                    .filter { it != fragment }
                    .forEach { oldFragment ->
                        when {
                            oldFragment.isMainTabRoute() -> hideFragmentToStarted(transaction, oldFragment)
                            else -> removeFragmentSafely(transaction, oldFragment)
                        }
                    }
            }

            PageTransition.REPLACE -> {
                // takeIf avoids hiding or removing the fragment that is about to be shown when it
                // is already the top page.
                visibleFragments.lastOrNull()?.takeIf { it != fragment }?.let { oldFragment ->
                    when {
                        oldFragment.isMainTabRoute() -> hideFragmentToStarted(transaction, oldFragment)
                        else -> removeFragmentSafely(transaction, oldFragment)
                    }
                }
            }

            PageTransition.PUSH -> {
                visibleFragments.forEach { visibleFragment ->
                    setMaxLifecycleSafely(
                        transaction,
                        visibleFragment,
                        Lifecycle.State.STARTED,
                        "setMaxLifecycle(STARTED) in visibleFragments",
                        logTag
                    )
                    // Activity is checked again because setMaxLifecycleSafely may have skipped
                    // this fragment, and an already hidden one needs no hide.
                    if (isFragmentActive(visibleFragment) && !visibleFragment.isHidden) {
                        transaction.hide(visibleFragment)
                    }
                }
            }
        }
        // An added fragment is shown again. Anything else is added under fragmentTag, which also
        // covers an instance that is still attached but being removed.
        if (isFragmentActive(fragment)) {
            transaction.show(fragment)
        } else {
            transaction.add(containerId, fragment, fragmentTag)
        }
        if (isFragmentActive(fragment)) {
            setMaxLifecycleSafely(
                transaction,
                fragment,
                Lifecycle.State.RESUMED,
                "setMaxLifecycle(RESUMED) existing",
                logTag
            )
        } else {
            // A freshly added fragment fails isFragmentActive until commit, so the cap is set
            // directly after the add in the same transaction, with its own catch.
            try {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } catch (e: IllegalArgumentException) {
                LogService.getInstance().warnWithTag(logTag, "skip setMaxLifecycle(RESUMED) for not-yet-added fragment: ${e.message}")
            }
        }
        // These run once the transaction has executed, so setImmersiveFragment and
        // refreshBackToNaviBubble see the new fragment in place.
        transaction.runOnCommit {
            setImmersiveFragment(fragment)
            refreshBackToNaviBubble()
            onCommitted?.invoke()
        }
        // The synchronous commit means onCurrentPageChanged and the following log observe the
        // finished state. No back stack is used; container order is the stack.
        transaction.commitNowAllowingStateLoss()
        onCurrentPageChanged(pageName)
        LogService.getInstance().infoWithTag(
            logTag,
            "showFragment done currentPage=$pageName after=${findFragmentsInContainer(containerId).describeFragments()}"
        )
    } catch (e: Throwable) {
        val stack = Log.getStackTraceString(e)
        LogService.getInstance().errorWithTag(
            logTag,
            "showPageFragment transaction failed: route=$pageName error=${e.message}\n$stack"
        )
        TraceHelper.reportFreightError("EDV2Route", "showPageFragment failed: route=$pageName ${e.message}")
    }
}

/**
 * Returns true only after a successful commit. It returns false when the activity is invalid, the
 * target is not an added fragment of this container, or the transaction throws.
 */
fun EDMainActivity.showExistingPageFragment(
    containerId: Int,
    logTag: String,
    target: Fragment,
    clearAbove: Boolean,
    onCommitted: (() -> Unit)? = null,
    onCurrentRouteChanged: (String) -> Unit
): Boolean {
    try {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.executePendingTransactions()
        }
    } catch (e: Throwable) {
        LogService.getInstance().errorWithTag(logTag, "showExistingPageFragment executePendingTransactions failed: ${e.message}")
    }
    // Here the target is checked after the flush. A not-active target is only logged, and the
    // method goes on to the add/show fallback below.
    when (resolveTransactionState(target)) {
        FragmentTransactionState.ActivityInvalid -> {
            LogService.getInstance().warnWithTag(logTag, "showExistingPageFragment skipped: activity invalid targetTag=${target.getRouterTag()}")
            return false
        }

        is FragmentTransactionState.FragmentNotActive -> {
            LogService.getInstance().warnWithTag(logTag, "showExistingPageFragment target not active now, fallback add/show: targetTag=${target.getRouterTag()}")
        }

        FragmentTransactionState.Safe -> Unit
    }
    val visibleFragments = findFragmentsInContainer(containerId)
    // The target must be an added fragment of this container, so the later add fallback is reached
    // only by fragments that are added but detached, removing or owned by another manager.
    val targetIndex = visibleFragments.indexOf(target)
    if (targetIndex < 0) return false
    if (target is BaiduProNaviFragmentV2 || visibleFragments.any { it is BaiduProNaviFragmentV2 }) {
        LogService.getInstance().infoWithTag(
            "EDV2Route_Navi",
            "host showExistingPageFragment target=${target.javaClass.simpleName} clearAbove=$clearAbove " +
                "before=${visibleFragments.describeFragments()}"
        )
    }
    LogService.getInstance().infoWithTag(
        logTag,
        "showExistingRoute targetTag=${target.getRouterTag()} clearAbove=$clearAbove " +
            "target=${target.javaClass.simpleName} before=${visibleFragments.describeFragments()}"
    )
    try {
        val transaction = supportFragmentManager.beginTransaction()
        // Slide animation unless more than one non-main page above the target is cleared
        val shouldUseLeftSlideAnimation = if (clearAbove) {
            // Example: target at index 0 with [MainTab, B, C] above gives two non-main pages, so
            // no slide; with [MainTab, B] above there is one, so it slides.
            visibleFragments
                .drop(targetIndex + 1)
                .count { !it.isMainTabRoute() } < 2
        } else {
            true
        }
        if (shouldUseLeftSlideAnimation) {
            transaction.setSlideLeftAnimations()
        }
        visibleFragments.forEachIndexed { index, fragment ->
            if (fragment == target) return@forEachIndexed
            // With clearAbove, pages above the target are cleared: main-tab ones are kept hidden
            // at STARTED, and other active ones are removed. Inactive non-main ones match no
            // branch and are left as they are.
            if (clearAbove && index > targetIndex) {
                when {
                    fragment.isMainTabRoute() -> {
                        LogService.getInstance().infoWithTag(
                            logTag,
                            "showExistingRoute preserveMainPage targetTag=${target.getRouterTag()} " +
                                "preservedTag=${fragment.getRouterTag()}"
                        )
                        // This only partly repeats the active test; setMaxLifecycleSafely applies
                        // the full check, including the manager comparison.
                        if (fragment.isAdded && !fragment.isDetached && !fragment.isRemoving) {
                            setMaxLifecycleSafely(
                                transaction,
                                fragment,
                                Lifecycle.State.STARTED,
                                "setMaxLifecycle(STARTED) preserve main page",
                                logTag
                            )
                        }
                        if (!fragment.isHidden && isFragmentActive(fragment)) {
                            transaction.hide(fragment)
                        }
                    }

                    checkFragmentActive(fragment, "remove fragment", logTag) -> {
                        if (fragment is BaiduProNaviFragmentV2) {
                            fragment.prepareForHostClose()
                        }
                        transaction.remove(fragment)
                    }
                }
            } else if (!fragment.isHidden && fragment.isAdded && !fragment.isDetached && !fragment.isRemoving) {
                setMaxLifecycleSafely(
                    transaction,
                    fragment,
                    Lifecycle.State.STARTED,
                    "setMaxLifecycle(STARTED) hide previous visible",
                    logTag
                )
                if (isFragmentActive(fragment)) {
                    transaction.hide(fragment)
                }
            }
        }
        if (isFragmentActive(target)) {
            transaction.show(target)
            setMaxLifecycleSafely(
                transaction,
                target,
                Lifecycle.State.RESUMED,
                "setMaxLifecycle(RESUMED) target",
                logTag
            )
        } else {
            // The fallback adds the target under its router tag and caps it at RESUMED. If the
            // library rejects either step, only a warning is logged and the commit still goes
            // ahead.
            try {
                transaction.add(containerId, target, target.getRouterTag())
                transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
            } catch (e: IllegalArgumentException) {
                LogService.getInstance().warnWithTag(logTag, "skip showExisting target add/setMaxLifecycle: ${e.message}")
            }
        }
        transaction.runOnCommit {
            setImmersiveFragment(target)
            refreshBackToNaviBubble()
            onCommitted?.invoke()
        }
        transaction.commitNowAllowingStateLoss()
        // Reads the route from the target after the synchronous commit, so callers receive the
        // page that is now showing.
        onCurrentRouteChanged(target.getHostRoute())
        LogService.getInstance().infoWithTag(
            logTag,
            "showExistingRoute done currentRoute=${target.getHostRoute()} after=${findFragmentsInContainer(containerId).describeFragments()}"
        )
        return true
    } catch (e: Throwable) {
        val stack = Log.getStackTraceString(e)
        LogService.getInstance().errorWithTag(logTag, "showExistingPageFragment transaction failed: targetTag=${target.getRouterTag()} error=${e.message}\n$stack")
        TraceHelper.reportFreightError("EDV2Route", "showExistingPageFragment failed: targetTag=${target.getRouterTag()} ${e.message}")
        return false
    }
}

/**
 * Removes the top visible page and shows the one directly below it in container order. Returns
 * false when there is nothing to pop, the page below is inactive, the top is a main-tab page, or
 * the transaction throws.
 */
fun EDMainActivity.popSinglePageFragment(
    containerId: Int,
    logTag: String,
    onCommitted: (() -> Unit)? = null,
    onCurrentRouteChanged: (String) -> Unit
): Boolean {
    when (resolveTransactionState()) {
        FragmentTransactionState.ActivityInvalid -> {
            LogService.getInstance().warnWithTag(logTag, "popSinglePageFragment skipped: activity invalid")
            return false
        }

        is FragmentTransactionState.FragmentNotActive,
        FragmentTransactionState.Safe -> Unit
    }
    try {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.executePendingTransactions()
        }
    } catch (e: Throwable) {
        LogService.getInstance().errorWithTag(logTag, "popSinglePageFragment executePendingTransactions failed: ${e.message}")
    }
    val visibleFragments = findFragmentsInContainer(containerId)
    // Example: with [MainTab, A, B] and B visible, B is removed and A shown. If MainTab is the top
    // visible one, its index is 0 and the pop is refused.
    if (visibleFragments.size <= 1) return false
    val currentFragment = findTopVisibleFragment(containerId) ?: return false
    val currentIndex = visibleFragments.indexOf(currentFragment)
    if (currentIndex <= 0) return false
    // The page directly below is normally hidden, so it is picked by position rather than
    // visibility. It must be active to be shown.
    val previousTarget = visibleFragments[currentIndex - 1]
    if (!isFragmentActive(previousTarget)) {
        LogService.getInstance().warnWithTag(
            logTag,
            "popSinglePageFragment skip: previousTarget not active class=${previousTarget.javaClass.name} " +
                "tag=${previousTarget.getRouterTag()} added=${previousTarget.isAdded} detached=${previousTarget.isDetached} " +
                "removing=${previousTarget.isRemoving} inManager=${previousTarget.fragmentManager == supportFragmentManager}"
        )
        return false
    }
    if (currentFragment is BaiduProNaviFragmentV2 || previousTarget is BaiduProNaviFragmentV2) {
        LogService.getInstance().infoWithTag(
            "EDV2Route_Navi",
            "host popSinglePageFragment current=${currentFragment.javaClass.simpleName} " +
                "previous=${previousTarget.javaClass.simpleName} before=${visibleFragments.describeFragments()}"
        )
    }
    LogService.getInstance().infoWithTag(
        logTag,
        "popSingleStackRoute current=${currentFragment.getRouterTag()} previous=${previousTarget.getRouterTag()} " +
            "beforeShow=${visibleFragments.describeFragments()}"
    )
    // Main-tab pages are never popped; the refusal comes after the logging, so the attempt stays
    // visible in the logs.
    if (currentFragment.isMainTabRoute()) {
        LogService.getInstance().infoWithTag(logTag, "popSingleStackRoute rejected: current target is MainPage tag=${currentFragment.getRouterTag()}")
        return false
    }
    try {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setSlideLeftAnimations()
        if (currentFragment is BaiduProNaviFragmentV2) {
            currentFragment.prepareForHostClose()
        }
        transaction.remove(currentFragment)
        transaction.show(previousTarget)
        setMaxLifecycleSafely(
            transaction,
            previousTarget,
            Lifecycle.State.RESUMED,
            "setMaxLifecycle(RESUMED) previousTarget",
            logTag
        )
        transaction.runOnCommit {
            setImmersiveFragment(previousTarget)
            refreshBackToNaviBubble()
            onCommitted?.invoke()
        }
        // The commit is asynchronous and flushed right after. If state is already saved the flush
        // is skipped, so onCurrentRouteChanged can report the previous route before the
        // transaction has executed.
        transaction.commitAllowingStateLoss()
        try {
            if (!supportFragmentManager.isStateSaved) {
                supportFragmentManager.executePendingTransactions()
            }
        } catch (e: IllegalStateException) {
            LogService.getInstance().warnWithTag(logTag, "popSingleStackRoute executePendingTransactions: ${e.message}")
        }
        onCurrentRouteChanged(previousTarget.getHostRoute())
        LogService.getInstance().infoWithTag(
            logTag,
            "popSingleStackRoute done currentRoute=${previousTarget.getHostRoute()} after=${findFragmentsInContainer(containerId).describeFragments()}"
        )
        return true
    } catch (e: Throwable) {
        val stack = Log.getStackTraceString(e)
        LogService.getInstance().errorWithTag(logTag, "popSinglePageFragment transaction failed: current=${currentFragment.getRouterTag()} previous=${previousTarget.getRouterTag()} error=${e.message}\n$stack")
        TraceHelper.reportFreightError("EDV2Route", "popSinglePageFragment failed: ${e.message}")
        return false
    }
}
