/*
 * Response bean holding one restudy url string, read and written through a plain getter and
 * setter.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class ConfirmRestudyResponse implements Serializable{
    private String restudyUrl;

    public String getRestudyUrl() {
        return restudyUrl;
    }

    public void setRestudyUrl(String restudyUrl) {
        this.restudyUrl = restudyUrl;
    }
}
