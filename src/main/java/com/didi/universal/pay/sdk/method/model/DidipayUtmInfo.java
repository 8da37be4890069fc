/*
 * Holds four string tags (app, scene, channel and channelId) that DidipayMethod serializes with
 * Gson into the utmInfo object of its payment request. Values are set either through plain setters
 * or through the nested Builder. No field is checked or required, so any of them may stay null.
 */
package com.didi.universal.pay.sdk.method.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class DidipayUtmInfo implements Serializable {
    private String app;
    private String scene;
    private String channel;
    private String channelId;

    public String getApp() {
        return app;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getScene() {
        return scene;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Prints the values unquoted, so a null field shows as "null"; DidipayMethod's constructor
     * logs this text.
     */
    @Override
    @NonNull
    public String toString() {
        return "DidipayUtmInfo{" +
                "app=" + app +
                ", scene=" + scene +
                ", channel=" + channel +
                ", channelId=" + channelId + "}";
    }

    /**
     * Writes fields straight into one shared instance, and build returns that same instance each
     * time, so setter calls made after build also change the object already returned.
     */
    public static final class Builder {
        /**
         * Public, so callers can also reach the instance before build is called.
         */
        public DidipayUtmInfo utmInfo = new DidipayUtmInfo();
        public Builder setApp2(String app) {
            utmInfo.app = app;
            return this;
        }

        public Builder setChannel2(String channel) {
            utmInfo.channel = channel;
            return this;
        }

        public Builder setChannelId2(String channelId) {
            utmInfo.channelId = channelId;
            return this;
        }

        public Builder setScene2(String scene) {
            utmInfo.scene = scene;
            return this;
        }

        public DidipayUtmInfo build() {
            return utmInfo;
        }
    }
}
