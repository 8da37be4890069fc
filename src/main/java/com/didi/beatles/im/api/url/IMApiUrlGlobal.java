/*
 * Returns fixed hosts for this region; getCommonHost ignores appId, so every app gets one shared
 * host.
 */
package com.didi.beatles.im.api.url;

public class IMApiUrlGlobal extends IMBaseUrl {

    @Override
    public String getCommonHost(int appId) {
        return "https://lion.region-global.example";
    }

    @Override
    public String getProfileHost() {
        return "https://message.region-global.example";

    }
}
