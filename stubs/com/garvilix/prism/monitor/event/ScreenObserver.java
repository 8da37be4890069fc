/* Stand-in for the Prism view-monitor SDK: pauses monitoring while the screen is off. */
package com.garvilix.prism.monitor.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvilix.prism.monitor.PrismMonitor;

public class ScreenObserver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PrismMonitor.getInstance().setPaused(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
    }
}
