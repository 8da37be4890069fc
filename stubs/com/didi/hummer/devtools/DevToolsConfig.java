// Stand-in for the Hummer SDK (com.didi.hummer): settings of a page's developer tools.
package com.didi.hummer.devtools;

public class DevToolsConfig {
    private HummerDevTools.IParameterInjector injector;

    public HummerDevTools.IParameterInjector getInjector() {
        return injector;
    }

    public static class Builder {
        private final DevToolsConfig config = new DevToolsConfig();

        /** Sets the parameter injector. */
        public Builder c(HummerDevTools.IParameterInjector injector) {
            config.injector = injector;
            return this;
        }

        /** Builds the config. */
        public DevToolsConfig b() {
            return config;
        }
    }
}
