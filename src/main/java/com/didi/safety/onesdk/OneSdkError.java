/*
 * Defines result codes as shared instances, each pairing an integer code with a message. Callers
 * pick a constant and read code and message directly. The constants are grouped by area: general,
 * ID-card NFC reading, face checks, device biometrics and realtime upload. The class does not
 * override equals, so two separate objects count as the same result only when their code fields
 * are compared.
 */
package com.didi.safety.onesdk;

public class OneSdkError {

    // 通用错误
    public static final OneSdkError SUCCESS = new OneSdkError(100000, "成功");
    /**
     * SUCCESS above uses 100000 and DEGRADE uses 800000; every other code is in the 700000 series,
     * so a check on that range alone misses both.
     */
    public static final OneSdkError UNKNOWN_EXCEPTION = new OneSdkError(700000, "未知错误");

    public static final OneSdkError USER_CANCEL = new OneSdkError(700001, "主动退出");
    public static final OneSdkError CAMERA_UNAVAILABLE = new OneSdkError(700002, "未开启相机权限");
    public static final OneSdkError INVALID_PARAM = new OneSdkError(700003, "参数错误无法打开");
    public static final OneSdkError NO_NET = new OneSdkError(700004, "本机网络不可用");
    public static final OneSdkError NET_EXCEPTION = new OneSdkError(700005, "网络异常");
    public static final OneSdkError VIDEO_EXCEPTION = new OneSdkError(700006, "视频录制失败");
    public static final OneSdkError PARSE_JSON_EXCEPTION = new OneSdkError(700007, "解析失败无法打开");
    public static final OneSdkError TOO_MUCH_BAD_FRAME = new OneSdkError(700008, "坏帧比超过阈值");
    public static final OneSdkError NOT_SUPPORTED_BIZ = new OneSdkError(700009, "当前版本不支持该业务场景");
    public static final OneSdkError NOT_INIT = new OneSdkError(700010, "未调用init方法");
    public static final OneSdkError LACK_SCREEN_FRAMES = new OneSdkError(700011, "拍屏帧缺失");
    public static final OneSdkError TAKE_PHOTO_EXCEPTION = new OneSdkError(700012, "拍照异常");
    public static final OneSdkError MODEL_INIT_EXCEPTION = new OneSdkError(700013, "模型初始化异常");
    public static final OneSdkError MODEL_CACHE_EXCEPTION = new OneSdkError(700017, "设备内存不足");
    public static final OneSdkError MODEL_CONFIG_REQUEST_EXCEPTION = new OneSdkError(700018, "模型配置接口异常");
    public static final OneSdkError MODEL_DOWNLOAD_EXCEPTION = new OneSdkError(700019, "模型文件下载异常");
    public static final OneSdkError MODEL_UNZIP_EXCEPTION = new OneSdkError(700020, "模型文件解压异常");
    /**
     * Constants are not declared in numeric order: 700023 comes before 700022, and 700015 and
     * 700016 follow. Look codes up by value, not by position.
     */
    public static final OneSdkError MODEL_ABI_NOT_SUPPORTED = new OneSdkError(700023, "当前设备ABI不支持模型资源");
    public static final OneSdkError BUSINESS_CANCEL_ACTIVELY = new OneSdkError(700022, "业务主动取消OneSDK");
    public static final OneSdkError REPEAT_ENTRY = new OneSdkError(700015, "重复进入OneSDK");

    public static final OneSdkError ALBUM_PIC_TOO_LARGE = new OneSdkError(700016, "图片体积过大，请压缩后上传");

    // 补充
    public static final OneSdkError DEGRADE = new OneSdkError(800000, "降级处理");

    /**
     * The state, page and algorithm errors take 700061 to 700063, next to GLOBAL_BUSINESS_REDIRECT
     * at 700065, which is declared further down.
     */
    public static final OneSdkError STATE_EXCEPTION = new OneSdkError(700061, "状态异常");
    public static final OneSdkError ACTIVITY_DESTROY = new OneSdkError(700062, "页面被回收");
    public static final OneSdkError ALGO_EXCEPTION = new OneSdkError(700063, "算法异常");

    // ID Module
    public static final OneSdkError EID_NFC_ERROR = new OneSdkError(700100, "读取失败");
    /**
     * Has the same message as USER_CANCEL and GLOBAL_BIOMETRIC_CANCEL but a different code, so
     * only the code tells these apart.
     */
    public static final OneSdkError EID_USER_CANCEL = new OneSdkError(700101, "主动退出");
    public static final OneSdkError EID_NO_NFC = new OneSdkError(700102, "设备不支持NFC");
    public static final OneSdkError EID_NFC_CLOSE = new OneSdkError(700103, "未开启NFC");
    public static final OneSdkError EID_WRONG_CARD = new OneSdkError(700104, "请贴放二代身份证原件");
    public static final OneSdkError EID_MOVE_CARD = new OneSdkError(700105, "请勿移动证件");
    public static final OneSdkError EID_NET_EXCEPTION = new OneSdkError(700106, "网络异常");
    /**
     * Shares its message with EID_NFC_ERROR; only the codes 700110 and 700100 distinguish the two.
     */
    public static final OneSdkError EID_INIT_FAIL = new OneSdkError(700110, "读取失败");
    public static final OneSdkError EID_USER_TIME_OUT = new OneSdkError(700111, "操作超时");

    // Face Module
    public static final OneSdkError FACE_AGREEMENT_DENY = new OneSdkError(700201, "用户拒绝人脸验证协议");
    /**
     * The appeal codes run from 700202 to 700205, and 700205 reports an approved appeal, so not
     * every constant here stands for a failure.
     */
    public static final OneSdkError FACE_APPEAL_DOING = new OneSdkError(700202, "申诉中");
    public static final OneSdkError FACE_APPEAL_FAIL = new OneSdkError(700203, "申诉审核失败");
    public static final OneSdkError FACE_APPEAL_DENY = new OneSdkError(700204, "用户申诉主动取消");
    public static final OneSdkError FACE_APPEAL_SUS = new OneSdkError(700205, "申诉审核成功");
    public static final OneSdkError FACE_DETECT_TIMEOUT_FAIL = new OneSdkError(700206, "人脸检测超时");
    public static final OneSdkError FACE_ACTION_TIMEOUT_FAIL = new OneSdkError(700207, "动作检测超时");
    public static final OneSdkError FACE_AUTHORIZE_FAIL = new OneSdkError(700208, "第三方授权失败");
    public static final OneSdkError FACE_ACTION_DETECT_FAIL = new OneSdkError(700209, "人脸检测失败");

    // global biometric module
    public final static OneSdkError GLOBAL_BIOMETRIC_NOT_SUPPORT = new OneSdkError(700301, "生物认证不可用");
    /**
     * The biometric codes jump from 700306 to 700360, so they are not contiguous.
     */
    public final static OneSdkError GLOBAL_BIOMETRIC_NONE_ENROLLED = new OneSdkError(700303, "未录入生物信息");
    public final static OneSdkError GLOBAL_BIOMETRIC_LOCKED = new OneSdkError(700306, "生物认证已锁定");
    public final static OneSdkError GLOBAL_BIOMETRIC_NO_CREDENTIAL = new OneSdkError(700360, "未开启锁屏密码");
    public final static OneSdkError GLOBAL_BIOMETRIC_CHANGED = new OneSdkError(700361, "生物信息变更");
    public final static OneSdkError GLOBAL_BIOMETRIC_CANCEL = new OneSdkError(700362, "主动退出");
    public final static OneSdkError GLOBAL_BIOMETRIC_FAIL = new OneSdkError(700363, "生物识别失败");

    // 实时上传相关错误码
    public static final OneSdkError REALTIME_VIDEO2_MISSING = new OneSdkError(700211, "视频2缺失");
    /**
     * The realtime upload codes 700211 to 700213 sit numerically inside the face series, after
     * 700209 and before the H5 and Face++ codes 700214 and 700215.
     */
    public static final OneSdkError REALTIME_IMAGE_CROP_FAIL = new OneSdkError(700212, "截取最佳图失败");
    public static final OneSdkError REALTIME_DATA_ZIP_EXCEPTION = new OneSdkError(700213, "实时上传数据压缩失败");

    /**
     * Unlike every other constant, this one has an English message.
     */
    public static final OneSdkError GLOBAL_BUSINESS_REDIRECT = new OneSdkError(700065, "Global OCR Business Redirect");

    public static final OneSdkError H5FACE_ERROR = new OneSdkError(700214, "H5人脸异常");
    public static final OneSdkError FACE_V5_ERROR = new OneSdkError(700215, "Face++人脸异常");

    /**
     * Both fields are final and set only in the constructor, so a constant's code and message
     * never change after it is created.
     */
    public final int code;
    public final String message;

    /**
     * The constructor is public, so callers can build codes beyond these constants; such an
     * instance matches a constant only when the codes are compared.
     */
    public OneSdkError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

}
