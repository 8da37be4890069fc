/*
 * Returns fixed hosts for this region; appId is ignored, so every app id gets the same host.
 */
package com.didi.beatles.im.api.url;

public class IMApiUrlBrazil extends IMBaseUrl {

    @Override
    public String getCommonHost(int appId) {
        return "https://lion.region-br.example";
    }

    @Override
    public String getProfileHost() {
        return "https://message.region-br.example";
    }
}
