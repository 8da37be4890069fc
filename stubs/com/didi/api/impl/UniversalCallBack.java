/* Stand-in for the maker's universal pay cashier: the guaranty page's outcome. */
package com.didi.api.impl;

public interface UniversalCallBack {
    void onSuccess();

    void onCancel();
}
