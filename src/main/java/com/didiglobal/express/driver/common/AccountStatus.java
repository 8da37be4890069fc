/*
 * Account status codes; 0 matches the value AccountManager returns when nothing is stored.
 */
package com.didiglobal.express.driver.common;

public interface AccountStatus {
    /*
    游客_未展示用户隐私
     */
    int visitor_show_privacy = 0;
    /*
    游客_已展示用户隐私
     */
    int visitor = 1;

    int show_splash = 2;

}
