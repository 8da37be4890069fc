/*
 * Groups fixed integer ids, a namespace name and three string keys named for passport and login
 * settings as interface constants.
 */
package com.didiglobal.express.driver.config;

public interface ComponentConfig {
    int ORIGIN_ID = 5010;

    int KOP_ROLE = 28;

    int PASSPORT_APP_ID = 121104;

    String APOLLO_NAMESPACE = "ex_driver";

    String KEY_PASSPORT_APP_ID = "passport_app_id";

    String KEY_PASSPORT_ORIGIN_ID = "passport_origin_id";

    String KEY_PASSPORT_ALI_ONE_LOGIN = "ali_one_login_key";
}
