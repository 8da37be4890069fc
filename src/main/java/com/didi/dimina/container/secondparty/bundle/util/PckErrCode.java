/*
 * Maps a package manager result code to a short English text for logs: 0 is success, 9999 is
 * InterceptorConfig's pending code, and negative codes are failures.
 */
package com.didi.dimina.container.secondparty.bundle.util;

/** Result codes of the package manager and their meaning. */
public class PckErrCode {
    public static String code2Msg(int code) {
        switch (code) {
            case 0: return "success";
            case 9999: return "pending";
            case -202: return "no local and no asset config";
            case -204: return "js sdk unzip failed";
            case -205: return "js app unzip failed";
            case -410: return "no remote config address";
            case -411: return "remote install off (debug kit limit)";
            case -412: return "remote config request failed";
            case -413: return "download failed";
            case -414: return "remote unzip failed";
            case -415: return "js sdk id differs from the asset config";
            case -416: return "js app id differs from the asset config";
            case -417: return "remote version not newer";
            case -418: return "sub package download failed";
            case -419: return "sub package unzip failed";
            // Several codes share one text, so the message alone does not tell which of -9001 to
            // -9003 occurred.
            case -9001: case -9002: case -9003: return "js sdk file missing";
            case -9500: case -9501: return "js app file missing";
            // Any other code, e.g. -300, comes back as "error -300".
            default: return "error " + code;
        }
    }
}
