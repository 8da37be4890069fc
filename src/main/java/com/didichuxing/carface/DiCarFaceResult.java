package com.didichuxing.carface;

import java.io.Serializable;

/**
 * The end of one car-face check. Codes below 100 pass (0 verified); 3 the guide request failed,
 * 101 bad parameters, 102 the user left, 103 the check failed, 108 no camera permission, 111 the
 * SDK was not initialised.
 */
public class DiCarFaceResult implements Serializable {

    public final int code;
    public final String msg;

    private DiCarFaceResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static DiCarFaceResult create(int code) {
        return new DiCarFaceResult(code, messageOf(code));
    }

    private static String messageOf(int code) {
        switch (code) {
            case 0:
                return "验证成功";
            case 3:
                return "网络异常";
            case 101:
                return "参数错误";
            case 102:
                return "用户取消";
            case 103:
                return "验证失败";
            case 108:
                return "未开启相机权限";
            case 111:
                return "未初始化";
            default:
                return "未知错误";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
