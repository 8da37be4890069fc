package com.didichuxing.diface.biz.preguide.m;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * Answer of the face-liveness licence request (FppAuthModel.requestAuth): code 100000 carries the
 * licence text.
 */
public class FppAuthResult extends BaseResult {

    public Data data;

    public static class Data {
        public int code;
        public int subCode;
        public String message;
        public Result result;
    }

    public static class Result {
        public String license;
    }
}
