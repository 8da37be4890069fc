package com.didi.beatles.im.api.url;

/** Hosts of the IM service for a region. */
public abstract class IMBaseUrl {
    public abstract String getCommonHost(int appId);

    public abstract String getProfileHost();
}
