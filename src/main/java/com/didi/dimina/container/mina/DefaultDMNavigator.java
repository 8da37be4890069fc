/*
 * Keeps a mini-program screen's pages as a list whose last element is the top page, and answers
 * the navigation calls by pushing, popping, replacing or clearing that list. Each page is a DMPage
 * made from the page id and the action's url. The fragment manager and container id are only held
 * and passed on to clones. navigateTo and closePage return false when nothing changed; the back
 * calls return true when the stack ends empty, which tells the caller to close the screen.
 */
package com.didi.dimina.container.mina;

import androidx.fragment.app.FragmentManager;

import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.IPageHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of a mini-program screen, in the container view of its fragment manager. Pages are
 * rendered by the engine; this navigator keeps their order and answers the navigation calls.
 */
public class DefaultDMNavigator implements IDMNavigator {
    /** Most pages one stack holds. */
    private static final int MAX_STACK = 10;

    protected final FragmentManager fragmentManager;
    protected final int containerId;
    protected final List<IPageHost> pageStack = new ArrayList<>();

    public DefaultDMNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    private static IPageHost page(int pageId, NavigateConfig action) {
        // A null action gives a page with a null url, which getPageByRoute can never match.
        return new DMPage(pageId, action == null ? null : action.url);
    }

    @Override
    public IPageHost getCurrentPage() {
        return pageStack.isEmpty() ? null : pageStack.get(pageStack.size() - 1);
    }

    @Override
    public List<IPageHost> getPageStack() {
        // Returns the live list, so a caller that changes it changes this navigator's stack.
        return pageStack;
    }

    /** A back press: the top page closes; true when no page is left, so the screen should close. */
    public boolean onBackPressed() {
        if (!pageStack.isEmpty()) {
            pageStack.remove(pageStack.size() - 1);
        }
        return pageStack.isEmpty();
    }

    @Override
    public boolean navigateBack(int delta, int startTimeSpy, NavigateConfig action) {
        // Ignores the NavigateConfig and passes action 0; a delta of 0 or less still closes one
        // page.
        return navigateBackBy(delta, startTimeSpy, 0);
    }

    /** Closes delta pages (at least one); true when no page is left. */
    @Override
    public boolean navigateBackBy(int delta, int startTimeSpy, int action) {
        // Example: delta 3 on a 2-page stack removes both, stops early and returns true; delta 0
        // removes one.
        for (int i = 0; i < Math.max(1, delta) && !pageStack.isEmpty(); i++) {
            pageStack.remove(pageStack.size() - 1);
        }
        return pageStack.isEmpty();
    }

    @Override
    public IPageHost getPageByRoute(String route) {
        // The first match from the bottom wins, so with duplicate routes the oldest page is
        // returned.
        for (IPageHost page : pageStack) {
            if (route != null && route.equals(page.getUrl())) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void clearPages() {
        pageStack.clear();
    }

    @Override
    public boolean navigateTo(int route, int startTimeSpy, NavigateConfig action) {
        // With 10 pages already open the push is refused and the stack stays as it is.
        if (pageStack.size() >= MAX_STACK) {
            return false;
        }
        pageStack.add(page(route, action));
        return true;
    }

    @Override
    public boolean redirectTo(int route, int startTimeSpy, NavigateConfig action) {
        // On an empty stack this only pushes, so a redirect also works as the first navigation.
        if (!pageStack.isEmpty()) {
            pageStack.remove(pageStack.size() - 1);
        }
        pageStack.add(page(route, action));
        return true;
    }

    @Override
    public boolean closePage(int pageId) {
        // Searches from the top, so if two entries share a page id only the upper one is removed.
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            if (pageStack.get(i).getPageId() == pageId) {
                pageStack.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public IDMNavigator clone() throws CloneNotSupportedException {
        // Copies the list, not the pages: both navigators share the same page objects but push and
        // pop separately.
        DefaultDMNavigator copy = new DefaultDMNavigator(fragmentManager, containerId);
        copy.pageStack.addAll(pageStack);
        return copy;
    }

    @Override
    public IPageHost getPageAt(int index) {
        return index >= 0 && index < pageStack.size() ? pageStack.get(index) : null;
    }

    @Override
    public boolean isPageVisible(int pageId) {
        IPageHost current = getCurrentPage();
        return current != null && current.getPageId() == pageId;
    }

    @Override
    public boolean reLaunch(int pageId, int startTimeSpy, NavigateConfig action) {
        // Clears whatever size the stack had, so a relaunch always ends with exactly one page.
        pageStack.clear();
        pageStack.add(page(pageId, action));
        return true;
    }

    @Override
    public boolean canGoBack() {
        // A lone root page cannot go back, yet onBackPressed would still remove it and report the
        // stack empty.
        return pageStack.size() > 1;
    }

    @Override
    public boolean switchTab(int tabBarRoute, int startTimeSpy, NavigateConfig action) {
        // A tab switch is a relaunch here: the whole stack is replaced by the tab's page.
        return reLaunch(tabBarRoute, startTimeSpy, action);
    }
}
