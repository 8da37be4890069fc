/*
 * Lets a checker receive warning data keyed by string, together with its city id and version.
 */
package com.didichuxing.tracklib.checker.location;

import com.lorsavia.wanxiang.jolt.bean.DrivingWarnData;

import java.util.List;
import java.util.Map;

public interface IWarnData {
    void setWarnData(int cityId, String version, Map<String, List<DrivingWarnData>> warnDataMap);
}
