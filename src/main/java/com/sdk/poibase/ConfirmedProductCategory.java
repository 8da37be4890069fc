/*
 * Holds one current product category in a lazily created shared instance and tests a requested
 * category against it.
 */
package com.sdk.poibase;

import android.text.TextUtils;

public class ConfirmedProductCategory {
    public static String ALL_CATEGORY = "all";
    public static String DEFAULT_CATEGORY = "default";
    public String category = DEFAULT_CATEGORY;
    public static ConfirmedProductCategory instance;

    public static ConfirmedProductCategory getInstance() {
        if (instance == null) {
            synchronized (ConfirmedProductCategory.class) {
                if (instance == null) {
                    instance = new ConfirmedProductCategory();
                }
            }
        }
        return instance;
    }

    /**
     * An empty argument and "default" both match any current category except "default"; any other
     * argument matches only an equal current value. With the current value "all", null, "default"
     * and "all" all match; with the current value "default", none of them do.
     */
    public boolean matchesCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            // 未指定 - 当前不是默认品类即匹配
            return !DEFAULT_CATEGORY.equals(this.category);
        } else if (DEFAULT_CATEGORY.equals(category)) {
            // default - 当前不是默认品类即匹配
            return !category.equals(this.category);
        } else {
            return category.equals(this.category);
        }
    }

    @Override
    public String toString() {
        return "ConfirmedProductCategory{" +
                "category=" + category +
                '}';
    }
}
