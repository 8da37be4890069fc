// Stand-in for the Hummer SDK (com.didi.hummer): the developer tools of a page; it gathers the
// parameters that the app's injector adds to the page's debug info.
package com.didi.hummer.devtools;

import com.didi.hummer.context.HummerContext;

public class HummerDevTools {
    public interface IParameterInjector {
        void a(StringBuilder builder);
    }

    private final HummerContext context;
    private final DevToolsConfig config;

    public HummerDevTools(HummerContext context, DevToolsConfig config) {
        this.context = context;
        this.config = config;
    }

    /** The page's debug info: its url, then what the injector adds. */
    public String getParameters() {
        StringBuilder builder = new StringBuilder();
        builder.append("url:").append(context.s()).append("\n");
        if (config != null && config.getInjector() != null) {
            config.getInjector().a(builder);
        }
        return builder.toString();
    }
}
