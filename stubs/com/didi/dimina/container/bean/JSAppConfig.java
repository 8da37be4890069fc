/* Stand-in for the mini-program container SDK (outside code): the app-config.json of a mini-program,
 * of which callers read the entry page. */
package com.didi.dimina.container.bean;

public class JSAppConfig {
    public String entryPagePath;
}
