/*
 * Stand-in for the didihttp client's response (the maker's HTTP client).
 */
package didihttp;

public final class Response {
    private final Request request;

    public Response(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }
}
