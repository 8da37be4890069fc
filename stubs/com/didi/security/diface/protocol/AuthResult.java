// Stand-in for the face agreement check's answer: status 0 with a docId means the user has to sign
// the agreement (title, content and link shown on the sign page).
package com.didi.security.diface.protocol;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

public class AuthResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public int status;
        public String docId;
        public String title;
        public String content;
        public String linkText;
        public String linkUrl;
    }
}
