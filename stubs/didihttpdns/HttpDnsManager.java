/*
 * Stand-in for the didihttpdns manager (the maker's HTTP-DNS client): keeps the settings it is
 * started with; hosts resolve through the system resolver.
 */
package didihttpdns;

import android.content.Context;

import java.util.Map;

import didihttp.DidiHttpClient;
import didihttp.Interceptor;
import didihttpdns.model.DnsParam;
import didihttpdns.security.InterceptorGetter;

public final class HttpDnsManager {
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private Context context;
    private DnsParam param;
    private FallbackResolver fallback;
    private Interceptor signInterceptor;

    private HttpDnsManager() {
    }

    public static HttpDnsManager l() {
        return INSTANCE;
    }

    /** Starts with the settings, the fallback and the signing interceptor for its own requests. */
    public void o(Context ctx, DnsParam dnsParam, FallbackResolver fallbackResolver, InterceptorGetter getter) {
        context = ctx == null ? null : ctx.getApplicationContext();
        param = dnsParam;
        fallback = fallbackResolver;
        signInterceptor = getter == null ? null : getter.a(new DidiHttpClient());
    }

    public DnsParam getParam() {
        return param;
    }

    public interface FallbackResolver {
        String a(Map map);
    }
}
