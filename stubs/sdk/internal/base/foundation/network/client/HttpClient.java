/* Stand-in for the cross-border cashier SDK's HTTP layer (outside code): an OkHttp client and the interceptors
 * its calls run through. */
package sdk.internal.base.foundation.network.client;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClient {
    public final List<Interceptor> interceptors = new ArrayList<>();
    final OkHttpClient okHttpClient;
    final boolean debug;

    public HttpClient(boolean debug) {
        this.debug = debug;
        this.okHttpClient = new OkHttpClient();
    }
}
