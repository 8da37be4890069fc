/*
 * Checks each location against warning data supplied through setWarnData and notifies a jolt when
 * BicycleBumpCheckProcessor reports a hit, at risk level 3. check turns the fix into a geo point
 * of latitude, longitude and timestamp, then posts the test as a runnable. monitorContext is
 * passed to the processor on every call, and its last alert point and warn type go into the
 * notification.
 */
package com.didichuxing.tracklib.checker.location;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.checker.AbstractDrivingChecker;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.ConfigType;
import com.didichuxing.tracklib.model.Location;
import com.lorsavia.wanxiang.jolt.bean.BicycleMonitorContext;
import com.lorsavia.wanxiang.jolt.bean.DrivingWarnData;
import com.lorsavia.wanxiang.jolt.bean.GeoLocation;
import com.lorsavia.wanxiang.jolt.bicyclebump.BicycleBumpCheckProcessor;

import java.util.List;
import java.util.Map;

public class LocationWarnChecker extends AbstractDrivingChecker<Location> implements IWarnData {
    /**
     * Null until setWarnData is called; passed to the processor unchanged.
     */
    public Map<String, List<DrivingWarnData>> warnData;
    public BicycleMonitorContext monitorContext = new BicycleMonitorContext();
    public int cityId;
    public String dataVersion;

    public LocationWarnChecker(CheckerCallback<Location> callback) {
        super(callback);
    }

    @Override
    public void setWarnData(int cityId, String version, Map<String, List<DrivingWarnData>> warnDataMap) {
        // Stored so each later jolt notification carries the city and version that came with the
        // map.
        this.cityId = cityId;
        this.dataVersion = version;
        this.warnData = warnDataMap;
    }

    @Override
    public int getCategory() {
        return 4;
    }

    @Override
    public int getRiskLevel() {
        return 3;
    }

    @NonNull
    @Override
    public ConfigType getConfigType() {
        return ConfigType.JOLT;
    }

    @Override
    public void reset() {
    }

    @Override
    public void check(@NonNull Location data) {
        // Built before posting, so the task keeps this fix's coordinates and time.
        final GeoLocation geo = GeoLocation.builder().b(data.getLatitude()).c(data.getLongitude()).e(data.getTimeStamp()).a();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The warning fields are read when the task runs rather than when it was posted,
                // so a newer setWarnData applies to pending tasks.
                if (BicycleBumpCheckProcessor.a(geo, monitorContext, warnData)) {
                    notifyJolt(monitorContext.getLastAlertGeo(), dataVersion, cityId, monitorContext.getLastWarnType());
                }
            }
        });
    }
}
