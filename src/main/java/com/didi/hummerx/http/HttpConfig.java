/*
 * Holds a background injector chosen through a builder, whose build method passes the builder
 * itself to the constructor so the constructor can copy its injector field.
 */
package com.didi.hummerx.http;

import com.didi.ph.foundation.http.injector.BackgroundInjector;

public class HttpConfig {

    public BackgroundInjector injector;

    public HttpConfig(Builder builder) {
        this.injector = builder.injector;
    }

    public BackgroundInjector getInjector() {
        return injector;
    }

    public static class Builder {
        public BackgroundInjector injector;

        public HttpConfig build() {
            return new HttpConfig(this);
        }

        /**
         * Returns the builder so calls can be chained; if this is never called, the built config's
         * injector stays null.
         */
        public Builder setInjector(BackgroundInjector injector) {
            this.injector = injector;
            return this;
        }
    }
}
