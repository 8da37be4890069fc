/*
 * A serializable provider of a view built from way-point data, notified once the view is ready.
 */
package com.sdk.poibase;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public interface IOCREntrance extends Serializable {
    View getOCREntranceView(List<WayPointDataPair> dataList, String productId);

    void onViewReady();
}
