/*
 * Holds three feature toggles in static fields that initToggles fills from Apollo.n with fixed
 * flag names. Two of them are exposed as booleans, which read false while their toggle is still
 * null.
 */
package com.didiglobal.express.driver.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApolloToggleManager {

    @NotNull
    public static final String TAG = "ApolloToggleManager";

    @NotNull
    public static final ApolloToggleManager INSTANCE = new ApolloToggleManager();

    @Nullable
    public static IToggle messageSwitchToggle;

    @Nullable
    public static IToggle trackNativeExceptionToggle;

    // 路线信息异步开关
    @Nullable
    public static IToggle routeInfoAsyncToggle;

    /**
     * Until initToggles has run the field is null and this returns false; after that it returns
     * the toggle's a() result.
     */
    public final boolean isDisableTrackNativeException() {
        IToggle iToggle = trackNativeExceptionToggle;
        return iToggle != null ? iToggle.a() : false;
    }

    public final boolean isRouteInfoAsync() {
        IToggle iToggle = routeInfoAsyncToggle;
        return iToggle != null ? iToggle.a() : false;
    }

    /**
     * Must run before the query methods can return anything but false; calling it again replaces
     * all three fields.
     */
    public final void initToggles() {
        ApolloToggleManager.messageSwitchToggle = Apollo.n("freight_message_new_switch");
        ApolloToggleManager.trackNativeExceptionToggle = Apollo.n("freight_disable_track_native_exception");
        ApolloToggleManager.routeInfoAsyncToggle = Apollo.n("switch_route_info_async");
    }

}
