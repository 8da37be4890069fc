/* Stand-in for the face SDK base library's web-view event: what a JS command handler answers the page with. */
package com.didichuxing.dfbasesdk.webview;

public class JsCallbackEvent {
}
