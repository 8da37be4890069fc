// Stand-in for DRouter (com.didi.drouter): the outcome of a route request.
package com.didi.drouter.router;

import androidx.fragment.app.Fragment;

public class Result {
    public static final int SUCCESS = 200;
    public static final int NOT_FOUND = 404;
    public static final int INTERRUPT = 500;

    private final Request request;
    int statusCode;
    Fragment fragment;

    Result(Request request, int statusCode) {
        this.request = request;
        this.statusCode = statusCode;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    /** The fragment that a fragment route made (null for other routes). */
    public Fragment getFragment() {
        return fragment;
    }

    public Fragment l0() {
        return fragment;
    }
}
