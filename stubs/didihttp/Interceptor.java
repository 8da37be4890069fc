/*
 * Stand-in for the didihttp client's interceptor (the maker's HTTP client).
 */
package didihttp;

import java.io.IOException;

public interface Interceptor {
    Response a(Chain chain) throws IOException;

    interface Chain {
        Request request();

        /** Hands the request on to the rest of the chain. */
        Response a(Request request) throws IOException;
    }
}
