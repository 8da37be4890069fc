/*
 * Stand-in for the didihttp client's request notice (the maker's HTTP client): listeners told of
 * each request sent.
 */
package didihttp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RequestNotice {
    private static final RequestNotice INSTANCE = new RequestNotice();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private RequestNotice() {
    }

    public static RequestNotice b() {
        return INSTANCE;
    }

    /** Adds a listener. */
    public void a(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface Listener {
        void a(RequestInfo requestInfo);
    }

    public static final class RequestInfo {
        private final Request request;

        public RequestInfo(Request request) {
            this.request = request;
        }

        /** The body. */
        public String b() {
            return request.body();
        }

        /** The headers. */
        public Map<String, String> c() {
            return request.headers();
        }

        /** The url. */
        public String d() {
            return request.j();
        }
    }
}
