/*
 * Fills default services into the host's adapter config, installs a tracer, then initializes
 * Dimina with that same config. Hosts call this instead of Dimina.init, and the services they
 * already set are kept.
 */
package com.didi.dimina.container.secondparty;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.apollo.DiminaApolloService;
import com.didi.dimina.container.secondparty.citydata.DiminaCityDataService;
import com.didi.dimina.container.secondparty.http.DidiNetworkServiceManager;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the container for this app: the host's config, with the app's own toggles, city data,
 * network and tracking services plugged in where the host set none.
 */
public class Dimina4Di {

    public static class Config extends Dimina.Config {
    }

    public static void init(Config config) {
        Dimina.AdapterConfig adapter = config.getAdapterConfig();
        // Only null services are filled, so a host's own ApolloService, city data or network
        // service takes precedence.
        if (adapter.getApolloService() == null) {
            adapter.setApolloService(new DiminaApolloService());
        }
        if (adapter.getCityDataService() == null) {
            adapter.setCityDataService(new DiminaCityDataService());
        }
        if (adapter.getNetworkService() == null) {
            adapter.setNetworkService(new DidiNetworkServiceManager());
        }
        // Unlike the three services above, the trace service is set unconditionally, replacing any
        // tracer the host installed.
        adapter.setTraceService((mina, event, params) -> {
            // Copies params into a fresh map so adding mina_index never changes the caller's map;
            // a null params with a null mina tracks an empty map.
            Map<String, Object> attrs = new HashMap<>();
            if (params != null) {
                attrs.putAll(params);
            }
            if (mina != null) {
                attrs.put("mina_index", mina.getMinaIndex());
            }
            Omega.trackEvent(event, attrs);
        });
        // Called last, so once isInitialized turns true the services are already in place.
        Dimina.init(config);
    }
}
