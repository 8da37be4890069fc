/*
 * Reads Apollo toggles and experiment parameters for VDR sensor sampling, the ESKF and SFC
 * experiments, memory thresholds and TCN options, and exposes them as arrays, flags and values.
 * Several results are cached in static fields, where null or -1 means not yet read, so they are
 * computed once per class load; the other getters query Apollo on each call. ESKF groups 1 and 2
 * and SFC group 1 are kept only when MemoryInfoUtils.isMemoryEnough accepts the thresholds from
 * getEskfMemoryInfoControl, and the memory outcome is sent as an Omega event when
 * isOmegaUploadEnabled allows. Devices whose model appears in the ESKF device-type list get group
 * 0 from all three experiments. Derived getters such as getSampleTime and getSensorDelay combine
 * the cached ESKF triple with the cached sensor-sample array.
 */
package com.didi.vdr;

import android.text.TextUtils;

import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.didi.vdr.omegautils.OmegaUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.coordinate.transformation.LogHelper;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Arrays;
import java.util.HashMap;

public class VDRApolloProxy {

    /**
     * Only getTrackEventSample assigns this field; the other methods declare a local variable of
     * the same name.
     */
    public static IToggle toggle;
    /**
     * Holds the sample first returned for each event id. Later calls return fresh values but never
     * overwrite an entry, so the log line appears once per id.
     */
    public static HashMap<String, Long> eventSamples = new HashMap<>();
    /**
     * Layout [sensor_delay, gnss_enable, nmea_enable, sample_time, gnss_status_enable]; null until
     * getVdrSensorSample first runs.
     */
    public static int[] sensorSampleConfig = null;
    /**
     * Layout [group, sample_time, delay_time]; null until getEskfExperimentConfig first runs.
     */
    public static int[] eskfExperimentConfig = null;
    /**
     * Eleven values in the order filled by getEskfMemoryInfoControl; indices 0 and 3 are the
     * entries that the phone-type lists can force to 0.0.
     */
    public static double[] memoryInfoControl = null;
    /**
     * -1 means not yet read; afterwards it holds the experiment's sample value or 0.
     */
    public static int omegaUploadSample = -1;
    /**
     * -1 marks the SFC group as not yet computed.
     */
    public static int sfcShortTermGroup = -1;
    public static int sfcLongTermGroup = -1;

    /**
     * Computes the short-term SFC group once and caches it. Excluded devices get 0 without reading
     * the experiment. Otherwise only group 1 triggers the memory check, and failing it demotes the
     * result to 0. If the experiment yields -1, the sentinel survives and the next call queries
     * again.
     */
    public static int requestSfcShortTermExperiment() {
        if (-1 == sfcShortTermGroup) {
            if (isDeviceTypeForEskf()) {
                sfcShortTermGroup = 0;
                return 0;
            }
            int groupValue = 0;
            IToggle toggle = Apollo.n("map_loc_duid_sfc_locsdk_use_eskf_experiment");
            if (toggle.a()) {
                IExperiment eskfExperiment = toggle.c();
                groupValue = eskfExperiment.j("loc_eskf_group", 0);
                if (groupValue == 1) {
                    HashMap<String, Object> statusExtra = new HashMap<>();
                    // The status map is filled whether or not memory is enough, but it is sent
                    // only when isOmegaUploadEnabled returns true.
                    if (!MemoryInfoUtils.isMemoryEnough(getEskfMemoryInfoControl())) {
                        statusExtra.put("android_control_version_status", "memory_is_not_enough");
                        groupValue = 0;
                    } else {
                        statusExtra.put("android_control_version_status", "memory_is_enough");
                    }
                    if(isOmegaUploadEnabled()){
                        statusExtra.put("device_model", WsgSecInfo.c0());
                        statusExtra.put("ad_mem_info_detection", "true");
                        Omega.trackEvent("pub_sensor_register_failed_bt", statusExtra);
                    }
                }
                sfcShortTermGroup = groupValue;
                LogHelper.a().b("requestSfcExperiment => sfc short-term experiment:" + sfcShortTermGroup);
            } else {
                sfcShortTermGroup = groupValue;
                LogHelper.a().b("requestSfcExperiment is not allow");
            }
        }
        return sfcShortTermGroup;
    }

    /**
     * Read once and cached. When toggle.a() is false the defaults stay {20000, 0, 0, 0, 0}. When
     * it is true, each slot takes experiment.b's result; its second argument is 10*1000 for
     * sensor_delay, not 20*1000, and 7200 for sample_time.
     */
    public static int[] getVdrSensorSample() {
        if (sensorSampleConfig == null) {
            IToggle toggle = Apollo.n("loc_sdk_vdr_sensor_sample");
            int[] config = new int[]{20 * 1000, 0, 0, 0, 0};
            if (toggle.a()) {
                IExperiment experiment = toggle.c();
                config[0] = experiment.b("sensor_delay", 10 * 1000).intValue();
                config[1] = experiment.b("gnss_enable", 0).intValue();
                config[2] = experiment.b("nmea_enable", 0).intValue();
                config[3] = experiment.b("sample_time", 2 * 60 * 60).intValue();
                config[4] = experiment.b("gnss_status_enable", 0).intValue();
            }

            LogHelper.a().b("requestVDRSensorSample samples:" + Arrays.toString(config));
            sensorSampleConfig = config;
        }
        return sensorSampleConfig;
    }

    /**
     * Not cached. Returns true when toggle.a() is false or the experiment's version is 1; any
     * other version, for example 2, returns false.
     */
    public static boolean isUseOldSo() {
        boolean isOldSO = true;
        IToggle toggle = Apollo.n("loc_sdk_use_old_so");
        boolean toggleOn = toggle.a();
        int version = 1;
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            version = experiment.b("version", 1).intValue();
        }
        if (version != 1) {
            isOldSO = false;
        }
        return isOldSO;
    }

    /**
     * Not cached. Returns the comma-separated model list that isDeviceTypeForEskf matches against,
     * or an empty string when toggle.a() is false.
     */
    public static String getDeviceTypeForEskf() {
        IToggle toggle = Apollo.n("eskf_device_type_version_control");
        String deviceTypeForEskf = "";
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            deviceTypeForEskf = experiment.b("device_type", "");
        }
        return deviceTypeForEskf;
    }

    /**
     * 获取内存判断阀值控制中心
     */
    public static double[] getEskfMemoryInfoControl() {
        // Cached after the first call. The experiment can overwrite all eleven thresholds and both
        // phone-type lists. The lists default to MemoryInfoUtils constants even when toggle.a() is
        // false, so the model overrides below still apply.
        if (memoryInfoControl == null) {
            IToggle toggle = Apollo.n("eskf_memory_info_control");
            double[] eskfMemoryInfoControl = {0.0, -1.0, -1.0,
                    0.0, -1.0, -1.0, -1.0, -1.0,
                    -1.0, -1.0, -1.0};
            String[] phoneTypesNoUseMem = {MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM, MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM};
            if (toggle.a()) {
                IExperiment eskfExperiment = toggle.c();
                eskfMemoryInfoControl[0] = eskfExperiment.b("use_system_memory_info", 0.0).doubleValue();
                eskfMemoryInfoControl[1] = eskfExperiment.b("system_total_mem_enough_threshold", -1.0).doubleValue();
                eskfMemoryInfoControl[2] = eskfExperiment.b("system_avail_mem_enough_threshold", -1.0).doubleValue();
                eskfMemoryInfoControl[3] = eskfExperiment.b("use_app_memory_info", 0.0).doubleValue();
                eskfMemoryInfoControl[4] = eskfExperiment.b("free_system_memory", -1.0).doubleValue();
                eskfMemoryInfoControl[5] = eskfExperiment.b("vm_heap_size_limit", -1.0).doubleValue();
                eskfMemoryInfoControl[6] = eskfExperiment.b("total_vm_heap_size", -1.0).doubleValue();
                eskfMemoryInfoControl[7] = eskfExperiment.b("free_vm_heap_size", -1.0).doubleValue();
                eskfMemoryInfoControl[8] = eskfExperiment.b("native_heap_allocated_size", -1.0).doubleValue();
                eskfMemoryInfoControl[9] = eskfExperiment.b("native_heap_size", -1.0).doubleValue();
                eskfMemoryInfoControl[10] = eskfExperiment.b("native_heap_free_size", -1.0).doubleValue();
                phoneTypesNoUseMem[0] = eskfExperiment.b("phone_type_no_use_sys_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM);
                phoneTypesNoUseMem[1] = eskfExperiment.b("phone_type_no_use_app_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM);
            }

            LogHelper.a().b("MemoryInfoUtils::getESKFMemoryInfoControl:" + Arrays.toString(eskfMemoryInfoControl));

            // A listed device model zeroes index 0 (use_system_memory_info) or index 3
            // (use_app_memory_info) regardless of the experiment; the first log line shows the
            // values before this override.
            if (isPhoneTypeNoUseMemory(phoneTypesNoUseMem[0])) {
                eskfMemoryInfoControl[0] = 0.0;
            }
            if (isPhoneTypeNoUseMemory(phoneTypesNoUseMem[1])) {
                eskfMemoryInfoControl[3] = 0.0;
            }

            memoryInfoControl = eskfMemoryInfoControl;

            LogHelper.a().b("MemoryInfoUtils::getESKFMemoryInfoControl after phone_type judgment:" + Arrays.toString(eskfMemoryInfoControl));
        }
        return memoryInfoControl;
    }

    /**
     * Not cached. Returns [enable, acc_limit, mm_dist_limit], or {0, 75, 100} when toggle.a() is
     * false, with the int results widened to long.
     */
    public static long[] getBadGpsFilterConfig() {
        long[] config = new long[]{0, 75, 100};
        IToggle toggle = Apollo.n("didi_vdr_filter_bad_gps");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            config[0] = experiment.b("enable", 0).intValue();
            config[1] = experiment.b("acc_limit", 75).intValue();
            config[2] = experiment.b("mm_dist_limit", 100).intValue();
        }
        return config;
    }

    /**
     * Reads delay_time from the cached ESKF triple, so it is 0 on excluded devices or when the
     * memory check reset the group.
     */
    public static int getEskfDelayTime() {
        int[] eskfExperimentConfig = getEskfExperimentConfig();
        return eskfExperimentConfig[2];
    }

    // Apollo适配数据，手机型号(-1：don't use)
    // phone model adapter configuration
    public static long[] getPhoneModelCustomization() {
        long[] config = new long[]{-1, -1};
        IToggle toggle = Apollo.n("didivdr_phone_model_customization");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            config[0] = experiment.b("gps_acc_limit", 12).intValue();
            config[1] = experiment.b("gyro_time_limit", 6000).intValue();
        }

        return config;
    }


    /**
     * Stays -1 when toggle.a() is false; when it is true, the current -1 is passed as
     * experiment.b's second argument.
     */
    public static long getSensorMinFrequencyUs() {
        long frequency = -1;
        IToggle toggle = Apollo.n("vdrsdk_sensor_frequency");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            frequency = experiment.b("min_frequency_us", frequency).longValue();
        }

        LogHelper.a().b(String.format("vdrsdk_sensor_frequency min_frequency_us:" + frequency));
        return frequency;
    }

    /**
     * Returns "a_model" when toggle.a() is false, and logs which branch was taken on every call.
     */
    public static String getTcnAbModel() {
        String model = "a_model";
        IToggle toggle = Apollo.n("vdrsdk_tcn_ab_model");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            model = experiment.b("model_version", model);
            LogHelper.a().b(String.format("vdrsdk tcn new model: %s", model));
        } else {
            LogHelper.a().b(String.format("vdrsdk tcn old model"));
        }
        return model;
    }

    /**
     * Layout [enable, ifx_verify], defaulting to {0, 0}.
     */
    public static long[] getTcnEnableConfig() {
        long[] enableTcn = new long[]{0,0};

        IToggle toggle = Apollo.n("vdrsdk_enable_tcn");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            enableTcn[0] = experiment.b("enable", 0).intValue();
            enableTcn[1] = experiment.b("ifx_verify", 0).intValue();
        }
        return enableTcn;
    }

    /**
     * Unlike getTcnEnableConfig, the enable slot here starts at 1, so it stays 1 when toggle.a()
     * is false.
     */
    public static long[] getTcnV2EnableConfig() {
        long[] enableTcn = new long[]{1,0};

        IToggle toggle = Apollo.n("vdrsdk_enable_tcn_v2");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            enableTcn[0] = experiment.b("enable", 1).intValue();
            enableTcn[1] = experiment.b("ifx_verify", 0).intValue();
        }

        return enableTcn;
    }

    /**
     * Empty when toggle.a() is false. If this string reaches TCNVersionSelector.selectTcnConfig,
     * splitting it yields one empty entry that matches no key, so the default config is used.
     */
    public static String getTcnVersionSelector() {
        String version = "";
        IToggle toggle = Apollo.n("vdrsdk_tcn_version_selector");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            version = experiment.b("version", version);
            LogHelper.a().b(String.format("vdrsdk apollo tcn version: %s", version));
        }
        return version;
    }

    // 用户定义的采样率
    // config SDK track event sample
    public static long getTrackEventSample(String eventId) {
        // A null id returns -1. Otherwise the result is 100 when toggle.a() is false, or
        // experiment.b's result for the event id with 100 as its second argument, looked up again
        // on every call.
        if (eventId == null) return -1;
        long trackSample = 100;
        toggle = Apollo.n("vdrsdk_track_event_sample");
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            trackSample = experiment.b(eventId, 100).intValue();
        }

        if (!eventSamples.containsKey(eventId)) {
            eventSamples.put(eventId, trackSample);
            LogHelper.a().b(String.format("event id: %s, sample:%d", eventId, trackSample));
        }
        return trackSample;
    }

    /**
     * ESKF sample_time takes precedence over the sensor-sample sample_time. For example, ESKF 0
     * and sensor 7200 give 7200, and both 0 give 0.
     */
    public static int getSampleTime() {
        int[] president = getEskfExperimentConfig();
        int[] config = getVdrSensorSample();
        if (president[1] > 0) {
            return president[1];
        } else if (config[3] > 0) {
            return config[3];
        }
        return 0;
    }

    /**
     * Any active ESKF setting (a positive sample time, or group 1 or 2) forces 10*1000. Otherwise
     * a positive sensor_delay is used, and a zero or negative one falls back to 20*1000.
     */
    public static int getSensorDelay() {
        int[] president = getEskfExperimentConfig();
        int[] config = getVdrSensorSample();
        if (president[1] > 0
                || president[0] == 1
                || president[0] == 2) {
            return 10 * 1000;
        } else if (config[0] > 0) {
            return config[0];
        }
        return 20 * 1000;
    }

    /**
     * Not cached; returns the phone_type list read by isVirtualGyroscopeEnabled, or an empty
     * string when toggle.a() is false.
     */
    public static String getVirtualGyroscopePhoneType() {
        IToggle toggle = Apollo.n("eskf_virtual_gyroscope_control");
        String idfaPhoneType = "";
        boolean toggleOn = toggle.a();
        if (toggleOn) {
            IExperiment experiment = toggle.c();
            idfaPhoneType = experiment.b("phone_type", "");
        }
        LogHelper.a().b("getVirtualGyroscopeControl success:" + idfaPhoneType);
        return idfaPhoneType;
    }

    /**
     * Matches deviceModel from WsgSecInfo.c0() against a comma-separated list, trimming entries,
     * ignoring case and skipping empty ones. For example, the list " Foo ,bar" with model "BAR"
     * matches. A list of only commas splits to an empty array and returns false.
     */
    public static boolean isDeviceTypeForEskf() {
        String deviceTypeNotForEskfStr = VDRApolloProxy.getDeviceTypeForEskf();
        if (TextUtils.isEmpty(deviceTypeNotForEskfStr)) {
            LogHelper.a().b("deviceTypeNotForEskfStr is error");
            return false;
        }

        String deviceModel = WsgSecInfo.c0();
        LogHelper.a().b("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            LogHelper.a().b("deviceModel is error");
            return false;
        }
        String[] strings_temp = deviceTypeNotForEskfStr.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            LogHelper.a().b("the strings_temp is error");
            return false;
        }
        boolean isSpecialDevice = false;
        for (String model : strings_temp) {
            if (!TextUtils.isEmpty(model)
                    && deviceModel.equalsIgnoreCase(model.trim())) {
                isSpecialDevice = true;
                break;
            }
        }
        return isSpecialDevice;
    }

    /**
     * Uses the cached ESKF group, which is already 0 if the memory check failed.
     */
    public static boolean isEskfGroupTwo() {
        int[] eskfExperimentConfig = VDRApolloProxy.getEskfExperimentConfig();
        return 2 == eskfExperimentConfig[0];
    }

    /**
     * Only the sample value is cached; each call with a non-zero value asks OmegaUtils.isSampled
     * again. A value of 0, or -1 from the experiment, returns false without sampling. A -1 also
     * keeps the field unread, so the next call queries Apollo again.
     */
    public static boolean isOmegaUploadEnabled() {
        if (-1 == omegaUploadSample) {
            IToggle toggle = Apollo.n("eskf_omega_upload_control");
            if (toggle.a()) {
                IExperiment experiment = toggle.c();
                omegaUploadSample = experiment.j("sample", 0);
            } else {
                omegaUploadSample = 0;
            }
        }
        boolean isUpload = false;
        if (0 != omegaUploadSample && -1 != omegaUploadSample) {
            isUpload = OmegaUtils.isSampled(omegaUploadSample);
        }
        return isUpload;
    }

    /**
     * Calling all three experiment methods fills their cached groups, and on first use each may
     * send its memory-status Omega event.
     */
    public static boolean isVdrEnabled() {
        boolean isVdrEnabled = false;

        int[] president = getEskfExperimentConfig();
        int group1 = VDRApolloProxy.requestSfcShortTermExperiment();
        int group2 = VDRApolloProxy.requestSfcLongTermExperiment();
        if (president[0] == 1
                || president[0] == 2
                || group1 == 1
                || group2 == 1) {
            isVdrEnabled = true;
        }
        return isVdrEnabled;
    }

    /**
     * Same list matching as isDeviceTypeForEskf, applied to one phone-type list from
     * getEskfMemoryInfoControl; an empty list or empty deviceModel returns false.
     */
    public static boolean isPhoneTypeNoUseMemory(String phoneTypesNoUseMem) {
        if (TextUtils.isEmpty(phoneTypesNoUseMem)) {
            LogHelper.a().b("phoneTypeNoUseMem is error");
            return false;
        }

        String deviceModel = WsgSecInfo.c0();
        if (TextUtils.isEmpty(deviceModel)) {
            LogHelper.a().b("The device model is error");
            return false;
        }

        String[] strings_temp = phoneTypesNoUseMem.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            LogHelper.a().b("strings_temp value is error");
            return false;
        }

        boolean isPhoneTypeNoUseMem = false;
        for (String model : strings_temp) {
            if (!TextUtils.isEmpty(model)
                    && deviceModel.equalsIgnoreCase(model.trim())) {
                isPhoneTypeNoUseMem = true;
                break;
            }
        }

        return isPhoneTypeNoUseMem;
    }

    /**
     * Reads gnss_enable from the cached sensor-sample array; any non-zero value counts as enabled.
     */
    public static boolean isGnssEnabled() {
        int[] config = getVdrSensorSample();
        return config[1] != 0;
    }

    public static boolean isGnssStatusEnabled() {
        int[] config = getVdrSensorSample();
        return config[4] != 0;
    }

    /**
     * True in exactly the cases where getSampleTime returns a positive value.
     */
    public static boolean isEskfSampleEnabled() {
        int[] president = getEskfExperimentConfig();
        int[] config = getVdrSensorSample();
        if (president[1] > 0 || config[3] > 0) {
            return true;
        }
        return false;
    }

    public static boolean isNmeaEnabled() {
        int[] config = getVdrSensorSample();
        return config[2] != 0;
    }

    /**
     * Same list matching against the phone_type list. It is not cached, so each call queries
     * Apollo and logs.
     */
    public static boolean isVirtualGyroscopeEnabled() {
        String virtualGyroscopeStr = VDRApolloProxy.getVirtualGyroscopePhoneType();
        if (TextUtils.isEmpty(virtualGyroscopeStr)) {
            LogHelper.a().b("virtualGyroscopeStr is error");
            return false;
        }

        String deviceModel = WsgSecInfo.c0();
        LogHelper.a().b("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            LogHelper.a().b("deviceModel is error");
            return false;
        }
        String[] strings_temp = virtualGyroscopeStr.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            LogHelper.a().b("strings_temp is error");
            return false;
        }
        boolean useGryoscopeAsIMUData = false;
        for (String model : strings_temp) {
            if (!TextUtils.isEmpty(model)
                    && deviceModel.equalsIgnoreCase(model.trim())) {
                useGryoscopeAsIMUData = true;
                break;
            }
        }
        return useGryoscopeAsIMUData;
    }

    /**
     * Computes the [group, sample_time, delay_time] triple once. Excluded devices cache zeros
     * before Apollo is read. Groups 1 and 2 then pass through the memory check, and failure zeroes
     * all three slots, which also removes the forced 10*1000 delay in getSensorDelay. Any other
     * group is kept as read, with no memory check.
     */
    public static int[] getEskfExperimentConfig() {
        if (null == eskfExperimentConfig) {
            int[] president = new int[]{0, 0, 0};
            if (isDeviceTypeForEskf()) {
                eskfExperimentConfig = president;
                return president;
            }

            IToggle toggle = Apollo.n("map_loc_duid_locsdk_use_eskf_experiment");
            if (toggle.a()) {
                IExperiment eskfExperiment = toggle.c();
                int group = eskfExperiment.j("group", 0);
                int sampleTime = eskfExperiment.j("sample_time", 0);
                int delayTime = eskfExperiment.j("delay_time", 0);
                president[0] = group;
                president[1] = sampleTime;
                president[2] = delayTime;
                LogHelper.a().b("requestESKFExperiment => group:" + group + " sampleTime:" + sampleTime + " delayTime:" + delayTime);
            } else {
                LogHelper.a().b("AB_LOCSDK_VDR_ESKF_EXPERIMENT is not allow");
            }

            if (president[0] == 1
                    || president[0] == 2) {
                HashMap<String, Object> statusExtra = new HashMap<>();
                if (!MemoryInfoUtils.isMemoryEnough(getEskfMemoryInfoControl())) {
                    statusExtra.put("android_control_version_status", "memory_is_not_enough");
                    president[0] = 0;
                    president[1] = 0;
                    president[2] = 0;
                } else {
                    statusExtra.put("android_control_version_status", "memory_is_enough");
                }

                if (isOmegaUploadEnabled()) {
                    statusExtra.put("device_model", WsgSecInfo.c0());
                    // Adds order and driver context from VDRSensorTraceManager's static fields,
                    // which this event carries and the SFC events do not.
                    statusExtra.put("order_id", VDRSensorTraceManager.mOrderId);
                    statusExtra.put("driver_state", VDRSensorTraceManager.mDriverState);
                    statusExtra.put("is_back_ground", WsgSecInfo.J());
                    statusExtra.put("ad_mem_info_detection", "true");
                    Omega.trackEvent("pub_sensor_register_failed_bt", statusExtra);
                }
            }

            eskfExperimentConfig = president;
        }
        return eskfExperimentConfig;
    }

    /**
     * Follows requestSfcShortTermExperiment step for step, but reads the sfc_map_drive2 toggle and
     * caches into sfcLongTermGroup.
     */
    public static int requestSfcLongTermExperiment() {
        if (-1 == sfcLongTermGroup) {
            if (isDeviceTypeForEskf()) {
                sfcLongTermGroup = 0;
                return 0;
            }
            int groupValue = 0;
            IToggle toggle = Apollo.n("sfc_map_drive2");
            if (toggle.a()) {
                IExperiment eskfExperiment = toggle.c();
                groupValue = eskfExperiment.j("loc_eskf_group", 0);
                if (groupValue == 1) {
                    HashMap<String, Object> statusExtra = new HashMap<>();
                    if (!MemoryInfoUtils.isMemoryEnough(getEskfMemoryInfoControl())) {
                        statusExtra.put("android_control_version_status", "memory_is_not_enough");
                        groupValue = 0;
                    } else {
                        statusExtra.put("android_control_version_status", "memory_is_enough");
                    }
                    if(isOmegaUploadEnabled()){
                        statusExtra.put("device_model", WsgSecInfo.c0());
                        statusExtra.put("ad_mem_info_detection", "true");
                        Omega.trackEvent("pub_sensor_register_failed_bt", statusExtra);
                    }
                }
                sfcLongTermGroup = groupValue;
                LogHelper.a().b("requestSfcMapDriver2Experiment => sfc long-term experiment:" + sfcLongTermGroup);
            } else {
                sfcLongTermGroup = groupValue;
                LogHelper.a().b("requestSfcMapDriver2Experiment is not allow");
            }
        }
        return sfcLongTermGroup;
    }
}
