/*
 * Holds shared constants: preference keys, fixed names for the device-ID file and provider,
 * numeric codes for events, risk types, triggers, retries and priorities, and configuration names
 * with bit masks. Several nested interfaces reuse the same numbers with different meanings, so a
 * code is only meaningful together with the interface it came from. Nothing here holds state or
 * runs logic.
 */
package com.didichuxing.tracklib.common;

public class Constants {

    /**
     * Names used as preference names or keys; the driver-specific values are not stored under
     * these raw strings but hashed together with a driver id, as DriverInfo does with the country
     * and coordinate keys.
     */
    public static final String SP_DRIVER_INFO = "SP_DRIVER_INFO";
    public static final String SP_CALL_RECORD = "SP_CALL_RECORD";

    public static final String SP_KEY_LAST_WARN_WARNING_CITY = "SP_KEY_LAST_WARN_WARNING_CITY";

    public static final String SP_KEY_WARN_DATA_VERSION = "SP_KEY_WARN_DATA_VERSION";
    public static final String SP_KEY_WARN_DATA = "SP_KEY_WARN_DATA";

    public static final String SP_EVENT_BACKGROUND = "SP_EVENT_BACKGROUND";
    public static final String SP_EVENT_PHONE = "SP_EVENT_PHONE";
    public static final String SP_DRIVER_NAME = "SP_DRIVER_NAME";
    public static final String SP_KEY_DRIVER_COUNTRY = "SP_KEY_DRIVER_COUNTRY";
    public static final String SP_KEY_DRIVER_COORDINATE = "SP_KEY_DRIVER_COORDINATE";

    /**
     * A string sentinel for an unknown value, kept as text so it can go where a string field is
     * expected.
     */
    public static final String STR_UNKNOWN = "-1";
    public static final String VERSION_ACCELERATION_MODEL = "CJ-1.0.0";

    /**
     * Charset name as a string, so it has to be resolved by name wherever bytes are encoded or
     * decoded.
     */
    public static final String PROTOCOL_CHARSET = "UTF-8";
    /**
     * The device-ID names below are fixed strings: a directory, a file name, a path segment, a
     * column and an authority suffix; the authority begins with a dot, unlike the others.
     */
    public static final String FILEPATH_DEVICE_ID = "/security_tracker/";
    public static final String FILENAME_DEVICE_ID = "device_id.txt";
    public static final String PATH_DEVICE_ID = "device_id";
    public static final String COLUMN_DEVICE_ID = "COLUMN_DEVICE_ID";
    public static final String AUTHORITY_DEVICE_ID = ".provider.securitytracker.deviceid";

    // 事件相关
    public interface DistractionEventType {
        /**
         * 分心打电话事件
         */
        int PHONE = 1;
        /**
         * 后台分心事件
         */
        int BACKGROUND = 2;
    }

    /**
     * Direction of a phone call within a PHONE distraction event.
     */
    public interface DistractionSubEventConst {
        int CALL_OUT = 1;
        int CALL_IN = 2;
    }

    /**
     * Audio route codes; 9 stands apart from 0 to 4, so codes 5 to 8 are unassigned here.
     */
    public interface DistractionSubEventDevice {
        int DEVICE_DEFAULT = 0;
        int DEVICE_BLUETOOTH = 1;
        int DEVICE_HEADSET = 2;
        int DEVICE_SPEAKER = 3;
        int DEVICE_CAR_PLAY = 4;
        int DEVICE_OTHER = 9;
    }

    /**
     * ERROR and TEST are negative so they can never clash with NONE or the positive behaviour
     * codes 1 to 4, which match the codes in OBDRiskType and RiskReportType.
     */
    public interface RiskDrivingType {
        /***
         * 异常情况
         */
        int ERROR = -1;
        /**
         * 无风险驾驶行为事件
         */
        int NONE = 0;
        /**
         * 急减速
         */
        int DECELERATION = 1;
        /**
         * 急加速
         */
        int ACCELERATION = 2;
        /**
         * 急转弯
         */
        int SWERVE = 3;
        /**
         * 急变道
         */
        int LANE_CHANGING = 4;
        /**
         * 测试事件
         */
        int TEST = -2;
    }

    /**
     * Here NONE is -1, while in RiskDrivingType -1 means ERROR and NONE is 0, so values from the
     * two interfaces must not be compared directly.
     */
    public interface OBDRiskType {
        /**
         * 近期无风险驾驶行为事件
         */
        int NONE = -1;
        /**
         * 急减速
         */
        int DECELERATION = 1;
        /**
         * 急加速
         */
        int ACCELERATION = 2;
        /**
         * 急转弯
         */
        int SWERVE = 3;
        /**
         * 急变道
         */
        int LANE_CHANGING = 4;
    }


    /**
     * NEW_ACCELERATION (5) is a separate code from ACCELERATION (2), so a report type is not
     * limited to the four shared behaviour codes.
     */
    public interface RiskReportType {
        /**
         * 无风险驾驶
         */
        int NONE = 0;
        /**
         * 急减速
         */
        int DECELERATION = 1;
        /**
         * 急加速
         */
        int ACCELERATION = 2;
        /**
         * 急转弯
         */
        int SWERVE = 3;
        /**
         * 急变道
         */
        int LANE_CHANGING = 4;

        /**
         * 急加速
         */
        int NEW_ACCELERATION = 5;
    }

    /**
     * Source that triggered an event, numbered from 1.
     */
    public interface TriggerType {
        /**
         * 由OBD触发
         */
        int OBD = 1;
        /**
         * 由sensor触发
         */
        int SENSOR = 2;
        /**
         * 由GPS触发
         */
        int GPS = 3;
    }

    /**
     * Retry defaults; MAX_RETRY_NUM is a ceiling above the default count of 3. The interval's unit
     * is not given here.
     */
    public interface Retry {
        /**
         * 默认网络请求最大尝试次数
         */
        int DEFAULT_RETRY_COUNT = 3;

        /**
         * 默认网络请求间隔时间
         */
        int DEFAULT_RETRY_INTERVAL = 5000;

        /**
         * 网络请求最大尝试次数上限
         */
        int MAX_RETRY_NUM = 10;


    }

    /**
     * Priorities spaced by 100 around NORMAL at 0, so a larger number means a higher priority and
     * in-between values can be slotted in.
     */
    public interface Priority {

        int VERY_LOW = -200;
        int LOW = -100;
        int NORMAL = 0;
        int HIGH = 100;
        int VERY_HIGH = 200;

    }

    /**
     * Same value that DriverInfo compares against with the literal 259 when choosing the id
     * prefix.
     */
    public interface BizType {

        int HITCHHIKING = 259;

    }


    // 持久化相关
    public interface Database {

        /**
         * database name
         */
        String DATABASE_NAME = "security_tracker_database";

        /**
         * table name
         */

        String TABLE_NAME = "security_tracker_requests";

    }

    // 持久化相关
    public interface MMKV {

        /**
         * MMKV instance id
         */
        String ID = "security_tracker_mmkv";

    }


    // 配置相关
    public interface Apollo {

        /**
         * Names of remote configuration entries; the PARAM_ names below are parameter names read
         * within them.
         */
        String CONFIG_NAME_OPEN_MAP = "tracks_open_config_map_android";
        String CONFIG_NAME_MODEL = "tracks_sensor_model_config";
        String CONFIG_LIMIT_MAP = "tracks_config_limit_map";
        String CONFIG_NAME_BIZ = "tracks_biz_config_android";

        String PARAM_OMEGA_LIMIT_COMMON = "omega_limit_common";
        String PARAM_OMEGA_LIMIT_HEART_LIMIT = "omega_limit_heart_beat";

        String PARAM_ENABLE_LOG = "enable_log";
        String PARAM_ENABLE_NETWORK_CACHE = "enable_network_cache";

        String CONFIG_OPEN_EXEMPT_DISTRACTION = "tracks_open_exempt_distraction";

        /**
         * Expected value of the matching PARAM_ flag for the feature to count as on.
         */
        int ENABLE_LOG = 1;
        int ENABLE_NETWORK_CACHE = 1;
        /**
         * Bit 5 is also MASK_OPEN_SPEEDING, so the rule-version mask and the open masks must be
         * tested against different values.
         */
        int MASK_RULE_VERSION_V5 = 1 << 5;
        /**
         * One bit per feature, bits 0 to 10, so flags combine with OR and are tested with AND; for
         * example sensor plus GPS is 1 | 2 = 3, and (value & MASK_OPEN_GPS) != 0 tests GPS alone.
         */
        int MASK_OPEN_SENSOR = 1 << 0;
        int MASK_OPEN_GPS = 1 << 1;
        int MASK_OPEN_DISTRACTION = 1 << 2;
        int MASK_OPEN_OBD = 1 << 3;
        int MASK_OPEN_ACCELERATION = 1 << 4;
        int MASK_OPEN_SPEEDING = 1 << 5;
        int MASK_OPEN_LOCATION = 1 << 6;
        int MASK_OPEN_BACKGROUND = 1 << 7;
        int MASK_OPEN_IMU_GPS = 1 << 8;
        int MASK_OPEN_COLLISION = 1 << 9;
        int MASK_OPEN_RIDE = 1 << 10;

        /**
         * Bit 0 again, the same as MASK_OPEN_SENSOR, so it belongs to a separate warning flag
         * value.
         */
        int MASK_WARNING_JOLT = 1 << 0;
    }

}
