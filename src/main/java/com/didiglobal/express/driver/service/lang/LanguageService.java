/*
 * Lazily creates one shared LanguageService and always reports the fixed language tag "zh-CN",
 * whatever the device settings are.
 */
package com.didiglobal.express.driver.service.lang;

public final class LanguageService {

    public static final String DEFAULT_LANGUAGE = "zh-CN";
    public static LanguageService instance;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized LanguageService getInstance() {
        if (instance == null) {
            instance = new LanguageService();
        }
        return instance;
    }

    public String getLanguage() {
        return DEFAULT_LANGUAGE;
    }

}
