// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

public enum LoginCountryEnum {
    CHAIN(1, "+86");

    private final int countryId;
    private final String code;

    LoginCountryEnum(int countryId, String code) {
        this.countryId = countryId;
        this.code = code;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCode() {
        return code;
    }
}
