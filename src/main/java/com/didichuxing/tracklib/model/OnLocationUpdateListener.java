/*
 * Callback interface that receives a location update together with a Context.
 */
package com.didichuxing.tracklib.model;

import android.content.Context;

public interface OnLocationUpdateListener {
    void onLocationUpdate(Context context, Location location);
}
