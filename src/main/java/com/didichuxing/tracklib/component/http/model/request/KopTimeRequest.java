/*
 * Requests kop.time and has no fields of its own. The no-arg constructor leaves every driver field
 * null, and isSupportCache returns true.
 */
package com.didichuxing.tracklib.component.http.model.request;

/**
 * Parameters of the kop.time api.
 */
public class KopTimeRequest extends BaseRequest {

    public KopTimeRequest() {
    }

    @Override
    public String getApi() {
        return "kop.time";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
