// Stand-in for the Hummer SDK (com.didi.hummer): where Hummer reports page loads and errors.
package com.didi.hummer.adapter.tracker;

public interface ITrackerAdapter {
    /** Records the module and version that a page url comes from. */
    void h(String url, String moduleName, String moduleVersion);

    /** Reports an exception of a page. */
    void i(String url, Exception e);
}
