/* Stand-in for the cashier SDK: HTTP methods. */
package app.sdk.base.kit.net.http;

public enum HttpMethod2 {
    GET,
    POST
}
