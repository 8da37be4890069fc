/*
 * Callback for a batch address update, receiving either a result or an IOException.
 */
package com.sdk.poibase.homecompany;

import java.io.IOException;

public interface OnBatchAddressListener {
    void onSuccess(BatchAddressResult result);

    void onFail(IOException e);
}
