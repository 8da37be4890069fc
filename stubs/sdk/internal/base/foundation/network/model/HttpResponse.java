/* Stand-in for the cross-border cashier SDK's HTTP layer (outside code): a response's status and body. */
package sdk.internal.base.foundation.network.model;

public class HttpResponse {
    public int statusCode;
    public byte[] data;
}
