/*
 * Creates a collector with the given exclude list and adds nothing beyond the constructor.
 */
package com.brirara.android;

import android.content.Context;

import java.util.List;

final class DeviceInfoCollectorFactory {

    static DeviceInfoCollector create(Context context, List<String> excludeList) {
        return new DeviceInfoCollector(context, excludeList);
    }
}
