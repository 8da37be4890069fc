package com.didichuxing.tracklib.component.http.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorsavia.wanxiang.jolt.bean.DrivingWarnData;

import java.util.List;
import java.util.Map;

/**
 * Road-warning (bump) points around the driver for one city, grouped by area key, and the version
 * of that data.
 */
public class JoltDataResponse {

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("version")
    public String version;

    @SerializedName("warnData")
    public Map<String, List<DrivingWarnData>> warnData;
}
