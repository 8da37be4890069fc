/*
 * Stand-in for the didihttpdns hook that gives the resolver's requests their signing interceptor.
 */
package didihttpdns.security;

import didihttp.DidiHttpClient;
import didihttp.Interceptor;

public interface InterceptorGetter {
    Interceptor a(DidiHttpClient client);
}
