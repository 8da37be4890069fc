/*
 * Holds the response shape errno, errmsg and a nested BffData whose data and extra parts stay raw
 * Gson JsonObjects.
 */
package com.android.didi.bfflib.net;

import com.google.gson.JsonObject;

class BffResponsePojo {

    /**
     * The getters return -999 and an empty string until these fields are assigned.
     */
    private int errno = -999;
    private String errmsg = "";
    private BffData data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public BffData getData() {
        return data;
    }

    public static class BffData {
        private JsonObject data;
        private JsonObject extra;

        public JsonObject getData() {
            return data;
        }

        public JsonObject getExtra() {
            return extra;
        }
    }
}
