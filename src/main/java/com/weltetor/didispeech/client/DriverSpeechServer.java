/*
 * Keeps a single process-wide registry of driver-app speech clients keyed by name, each built on
 * SpeechAsrClient.getInstance for the stored context, so asking twice for one name returns the
 * same client.
 */
package com.weltetor.didispeech.client;

import android.content.Context;

import com.weltetor.didispeech.factory.AssistantClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the speech clients of the driver app, one per name.
 */
public class DriverSpeechServer {

    /**
     * The first getInstance call fixes the context, and contexts passed later are ignored.
     */
    private static volatile DriverSpeechServer instance;

    private final Context context;

    private final Map<String, AssistantClient> clients = new HashMap<>();

    private DriverSpeechServer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DriverSpeechServer getInstance(Context context) {
        if (instance == null) {
            synchronized (DriverSpeechServer.class) {
                if (instance == null) {
                    instance = new DriverSpeechServer(context);
                }
            }
        }
        return instance;
    }

    /**
     * The client registered under name, created on first request.
     */
    public synchronized AssistantClient createClient(String name) {
        // The method is synchronized because the map is a plain HashMap, so two threads asking at
        // once for a new name still create only one client.
        AssistantClient client = clients.get(name);
        if (client == null) {
            client = new AssistantClient(name, SpeechAsrClient.getInstance(context));
            clients.put(name, client);
        }
        return client;
    }
}
