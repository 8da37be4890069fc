package com.didichuxing.diface.core;

import java.util.Map;

/**
 * The result of one face check. toUniCode() is the unified code the callers map: below 100 a pass,
 * 102 the user cancelled, 109 the user's token is invalid, any other failure 100 or more.
 */
public class DiFaceResult {

    public enum ResultCode {
        SUCCESS(0, "验证成功"),
        SUCCESS_ACCORDDING_APOLLO(1, "验证成功"),
        FAILED(100, "验证失败"),
        ERROR_UNEXPECTED(101, "未知错误"),
        USER_CANCEL(102, "用户取消"),
        FAILED_PARAM_INCORRECT(103, "参数错误"),
        FAILED_SERVER_ERROR(104, "服务异常"),
        FAILED_COMPARE_FAILED(105, "人脸比对失败"),
        FAILED_OVER_TIMES(106, "验证次数超过限制"),
        FAILED_USER_INFO_NOT_COMPELETE(107, "用户信息不完整"),
        USER_PERMISSION_NOT_GRANTED(108, "未开启相机权限"),
        USER_TOKEN_INVALIDATE(109, "登录已失效"),
        FAILED_IO_EXCEPTION(110, "网络异常"),
        FAILED_SDK_NOT_INITIALIZED(111, "未初始化"),
        FAILED_ALPHA_SDK(112, "检测组件异常"),
        FAILED_SDK_AUTHORIZE(113, "授权失败"),
        FAILED_FACE_AGREEMENT_DENY(114, "用户拒绝人脸验证协议"),
        FAILED_APPEAL_UNDERWAY(115, "申诉中"),
        FAILED_APPEAL_FAILED(116, "申诉审核失败"),
        FAILED_APPEAL_NET_ERROR(117, "申诉网络异常"),
        FAILED_APPEAL_SUCCESS_CAN_RETRY(118, "申诉成功，请重试"),
        FAILED_TIME_OUT_EXIT(119, "操作超时"),
        FAILED_FORCE_EXIT(120, "强制退出");

        public final int resultCode;
        public final String resultMessage;
        public int subCode;

        ResultCode(int resultCode, String resultMessage) {
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
        }

        public int getCode() {
            return resultCode;
        }

        public String getMessage() {
            return resultMessage;
        }

        public int toUniCode() {
            return resultCode;
        }
    }

    public final ResultCode resultCode;
    /** The capture SDK's id of the check, when it ran. */
    public String oneId;
    /** Extra fields reported with the result. */
    public Map<String, Object> data;

    public DiFaceResult(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public DiFaceResult(String oneId, ResultCode resultCode) {
        this.resultCode = resultCode;
        this.oneId = oneId;
    }

    public int toUniCode() {
        return resultCode.toUniCode();
    }

    /** The session of the check this result ends (read while the result is delivered). */
    public String getSessionId() {
        return DiFaceFacade.getInstance().getSessionId();
    }
}
