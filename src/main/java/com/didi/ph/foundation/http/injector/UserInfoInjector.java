package com.didi.ph.foundation.http.injector;

/**
 * The signed-in user for KOP requests: id and role are signed, the token goes with each request.
 */
public interface UserInfoInjector {

    int getRole();

    String getToken();

    long getUserId();
}
