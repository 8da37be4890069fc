/*
 * Stand-in for the didinet network engine: holds what the app hands it (toggles, analytics, push
 * transport, statistics listener, business name, external parameters) and reports through the
 * analytics it was given once started.
 */
package didinet;

import android.content.Context;

import java.util.Map;

import didihttp.StatisticalContext;

public final class NetEngine {
    private static final NetEngine INSTANCE = new NetEngine();

    private ApolloAPI apollo;
    private OmegaAPI omega;
    private Object pushTransport;
    private StatisticalCallback statisticalCallback;
    private String business;
    private ExternalParamGetter externalParamGetter;
    private Context context;
    private final Tracker tracker = new Tracker();

    private NetEngine() {
    }

    public static NetEngine i() {
        return INSTANCE;
    }

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    /** Sets the toggles the engine reads. */
    public void A(ApolloAPI apolloAPI) {
        apollo = apolloAPI;
    }

    /** Sets the analytics the engine reports to. */
    public void F(OmegaAPI omegaAPI) {
        omega = omegaAPI;
    }

    /** Sets the long-connection transport requests may go over. */
    public void H(Object transAdapter) {
        pushTransport = transAdapter;
    }

    /** Sets the listener handed each finished request's statistics. */
    public void c(StatisticalCallback callback) {
        statisticalCallback = callback;
    }

    /** Sets the business name sent with requests. */
    public void I(String businessName) {
        business = businessName;
    }

    /** Sets where the external parameters of each request come from. */
    public void G(ExternalParamGetter getter) {
        externalParamGetter = getter;
    }

    /** Starts the engine with the application context. */
    public void d(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public ApolloAPI getApollo() {
        return apollo;
    }

    public Object getPushTransport() {
        return pushTransport;
    }

    public String getBusiness() {
        return business;
    }

    public boolean isStarted() {
        return context != null;
    }

    /** The external parameters for a request, or null when no getter is set. */
    public ExternalParam getExternalParam() {
        return externalParamGetter == null ? null : externalParamGetter.a();
    }

    /** Hands a finished request's statistics to the listener. */
    public void onStatistics(StatisticalContext statisticalContext) {
        if (statisticalCallback != null && statisticalContext != null) {
            statisticalCallback.a(statisticalContext);
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    public final class Tracker {
        public void trackEvent(String eventName, String label, Map<String, ?> params) {
            if (omega != null) {
                omega.b(eventName, label, params);
            }
        }
    }

    public interface StatisticalCallback {
        void a(StatisticalContext statisticalContext);
    }

    public interface ExternalParamGetter {
        ExternalParam a();
    }

    public static final class ExternalParam {
        private int env;

        /** The build kind requests report: 1 debug, 2 release. */
        public void h(int value) {
            env = value;
        }

        public int getEnv() {
            return env;
        }
    }
}
