// Stand-in for the Hummer SDK's script engine context (com.didi.hummer.core.engine.JSContext).
// The JS engine is native and can't run on the JVM: scripts are not executed here, so an
// evaluation yields no value and the page object stays unset.
package com.didi.hummer.core.engine;

public class JSContext {
    private final long identify;

    public JSContext(long identify) {
        this.identify = identify;
    }

    public long getIdentify() {
        return identify;
    }

    /** No engine: nothing runs, and the result is undefined (null). */
    public Object evaluateJavaScript(String script, String scriptId) {
        return null;
    }

    public void release() {
    }
}
