package com.sdk.poibase.model.tabhandle;

import com.sdk.poibase.model.HttpResultBase;

/**
 * The answer to a tab switch.
 */
public class TabHandleResponse extends HttpResultBase {
    public String data;
}
