// Stand-in for the capture SDK's own toggle-service setup: the SDK's switches are read from the
// app's Apollo (ApolloHolder), which the app sets up, so there is nothing more to start.
package com.didi.safety.onesdk.init;

public class OneSdkApolloInitializer {
    public void init() {
    }
}
