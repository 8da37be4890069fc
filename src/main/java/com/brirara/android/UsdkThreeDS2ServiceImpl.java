/*
 * Implements the ThreeDS2Service contract around one initialization lifecycle per instance. The
 * initialize step stores the context, applies an optional locale, then hands off to an
 * asynchronous config load. After that load it builds and validates the directory server map and
 * collects device attributes, and reports the outcome through an InitCallback. Method b turns that
 * outcome into a local broadcast. Only once the state is INITIALIZED can e create transactions for
 * a registered directory server id, d return warnings, f launch the authentication activity and a
 * clear everything. The static instance and callback holder are shared with other classes through
 * getInstance and getAuthCallback.
 */
package com.brirara.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.payment.mpgs.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.garmeza.threeds.core.AuthCallback;
import org.garmeza.threeds.core.AuthSpec;
import org.garmeza.threeds.core.ConfigParameters;
import org.garmeza.threeds.core.DirectoryServer;
import org.garmeza.threeds.core.ThreeDS2Service;
import org.garmeza.threeds.core.Transaction;
import org.garmeza.threeds.core.Warning;
import org.garmeza.threeds.core.exceptions.InvalidInputException;
import org.garmeza.threeds.core.exceptions.SDKAlreadyInitializedException;
import org.garmeza.threeds.core.exceptions.SDKNotInitializedException;
import org.garmeza.threeds.core.ui.UiCustomization;

/**
 * initializationState guards every public entry point: initialize only proceeds from
 * UNINITIALIZED, while d, a, f and createTransaction require INITIALIZED and throw
 * SDKNotInitializedException otherwise, including while the asynchronous part of initialize is
 * still running.
 */
public final class UsdkThreeDS2ServiceImpl implements ThreeDS2Service {
    public static final String USDK_LOST_STATE_ACTION = "usdk_lost_state_action";
    public static final String USDK_THREE_DS_SERVER_TRANS_ID_KEY = "three_ds_server_trans_id";
    public static final String LOG_TAG = "UsdkThreeDS2ServiceImpl";
    public static final String SDK_ID = "3DS_LOA_SDK_MSIG_020200_00790";
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final String USDK_CONFIG_PARAMETER_GROUP = "usdk.config";
    public static final String LICENSE_PARAMETER_KEY = "license-key";
    /**
     * Action of the local broadcast sent by b; the success extra is set on every broadcast, the
     * error code and type extras only on failure.
     */
    public static final String INTENT_INITIALIZATION_ACTION = "com.brirara.android.threeds.THREEDS2_SERVICE_INITIALIZED";
    public static final String INITIALIZATION_ACTION_EXTRA_SUCCESS = "success";
    public static final String INITIALIZATION_ACTION_EXTRA_ERROR_CODE = "error_code";
    public static final String INITIALIZATION_ACTION_EXTRA_ERROR_TYPE = "error_type";
    /**
     * Read from the usdk.config group during initialize; the value is a comma-separated list
     * parsed by parseDeviceInfoExcludeList and passed to the device info collector.
     */
    public static final String DEVICE_INFO_EXCLUDE_LIST_PARAMETER_KEY = "device-info-exclude-list";
    public static final String DEVICE_INFO_EXCLUDE_LIST_DELIMITER = ",";
    /**
     * Static, so it is shared by all instances: replaced with a fresh CallbackDelegate on every
     * initialize call, given the caller's AuthCallback in f, returned by getAuthCallback and set
     * to null by a.
     */
    public static CallbackDelegate authCallbackHolder;
    /**
     * Set to the service in f and set to null in a, so getInstance returns null before any f call
     * and after a.
     */
    public static UsdkThreeDS2ServiceImpl instance;

    public static UsdkThreeDS2ServiceImpl getInstance() {
        return instance;
    }

    public static AuthCallback getAuthCallback() {
        return authCallbackHolder;
    }

    public static String getBuildVersion() {
        return "6.6.71 (5b934ea)";
    }

    /**
     * Becomes INITIALIZING before configParameters is checked. A null configParameters, a failed
     * directory server validation or a collection error returns it to UNINITIALIZED, so initialize
     * may run again on this instance.
     */
    public InitializationState initializationState = InitializationState.UNINITIALIZED;
    public Exception initException;
    public Context context;
    /**
     * Keyed by directory server id; assigned in loadDirectoryServers and read by createTransaction
     * to resolve the id a caller passes.
     */
    public Map<String, DirectoryServer> directoryServers;
    /**
     * Stored after the null check in initialize and kept after a failed attempt; only a resets it
     * to null.
     */
    public ConfigParameters configParameters;
    /**
     * Stays null when initialize is given no customization, so getUiCustomization can return null.
     */
    public UiCustomization uiCustomization;
    /**
     * Built from the collected attributes just before the state becomes INITIALIZED, so d never
     * reads it while it is null under a passing ensureInitialized check.
     */
    public AttributeWarnings sdkState;
    public String sessionToken;

    @Override
    public List<String> c() {
        return MessageVersion.getSupportedVersions();
    }

    @Override
    public Transaction e(final String directoryServerID, final String messageVersion) {
        return createTransaction(directoryServerID, messageVersion, false);
    }

    @Override
    public String getSDKVersion() {
        return "6.6.71";
    }

    @Override
    public List<Warning> d() {
        // INITIALIZING counts as not initialized here, so calling d from code running before
        // onSuccess throws.
        ensureInitialized();
        // The result is a new ArrayList, so adding to or removing from it does not change the
        // warning map held by sdkState.
        return new ArrayList<>(sdkState.getWarnings().values());
    }

    @Override
    public void b(final Context context,
                  final ConfigParameters configParameters,
                  final String locale,
                  final UiCustomization customization) {
        // Only the asynchronous outcome is broadcast; exceptions that initialize throws
        // synchronously (null context, unknown locale, already initialized, null configParameters)
        // reach the caller of b directly and send no broadcast.
        initialize(context, configParameters, locale, customization, new UsdkThreeDS2ServiceImpl.InitCallback() {
            @Override
            public void onSuccess(final List<Attribute> attributesWithErrors) {
                broadcastInitSuccess(attributesWithErrors);
            }

            @Override
            public void onFailure(final Exception exc) {
                broadcastInitFailure(exc);
            }
        });
    }

    @Override
    public void a(final Context context) {
        // Requires INITIALIZED, so a reset during INITIALIZING or after an earlier reset throws
        // instead of clearing state.
        ensureInitialized();
        // Every field set by initialize or f is cleared and the state returns to UNINITIALIZED,
        // which lets initialize run again on this instance.
        sdkState = null;
        initializationState = InitializationState.UNINITIALIZED;
        initException = null;
        this.context = null;
        directoryServers = null;
        configParameters = null;
        uiCustomization = null;
        // The static fields are cleared as well, so getInstance and getAuthCallback return null
        // after a reset.
        instance = null;
        authCallbackHolder = null;
    }

    @Override
    public void f(final AuthSpec authSpec, final AuthCallback authCallback) {
        ensureInitialized();

        // From here on getInstance returns this service until a clears it.
        instance = this;
        // The activity supplied by the spec is used both as the source of the theme colours below
        // and as the context that starts AuthActivity.
        Activity currentActivity = authSpec.d();

        final AuthRequestData authData = new AuthRequestData();
        authData.setCardId(authSpec.c());
        authData.setAuthURL(authSpec.h());
        authData.setPaymentAuthentication(authSpec.a());
        authData.setSupportedVersionsURL(authSpec.f());
        // Copied into a new HashMap, so later changes to the spec's header map are not seen by the
        // request data.
        authData.setAuthorizationHeaders(new HashMap<>(authSpec.b()));
        // The purchase details travel inside the request data as a JSON string.
        authData.setPurchaseInfo(authSpec.e().toJson().toString());
        // The three colours are read from the launching activity so the authentication screen can
        // be given matching colours.
        authData.setPrimaryColor(AppSupport.getPrimaryColor(currentActivity));
        authData.setActionBarTitleTextColor(AppSupport.getActionBarTitleTextColor(currentActivity));
        authData.setStatusBarColor(AppSupport.getStatusBarColor(currentActivity));
        authData.setThreeDsRequestorAppUrl(authSpec.g());

        // Installed before the launch attempt; the holder is the one created by the most recent
        // initialize call, so getAuthCallback hands out this delegate.
        authCallbackHolder.setDelegate(authCallback);

        try {
            Intent authIntent = new Intent(currentActivity, AuthActivity.class);
            // The receiving side must read the request data under the same "authData" key.
            authIntent.putExtra("authData", authData);
            currentActivity.startActivity(authIntent);
        } catch (Exception e) {
            // A failure to build the intent or start the activity is passed to the caller's
            // callback with a null first argument instead of being thrown; exceptions raised
            // earlier in f still propagate.
            authCallback.onException(null, e);
        }
    }

    public final DeviceInfoCollector collectDeviceInfo(final Context context, final List<String> deviceInfoExcludeList) {
        // The exclude list is passed through unchanged; what the collector does with it is decided
        // by the factory.
        return DeviceInfoCollectorFactory.create(context, deviceInfoExcludeList);
    }

    /**
     * Splits on commas and trims each piece; for example " a, b ,c" gives ["a","b","c"]. A null or
     * empty value gives an empty list.
     */
    public final List<String> parseDeviceInfoExcludeList(final String deviceInfoExcludeListValue) {
        List<String> deviceInfoExcludeListParameters = new ArrayList<>();

        if (!TextUtils.isEmpty(deviceInfoExcludeListValue)) {
            // String.split drops trailing empty strings but keeps inner ones, so "a,,b," becomes
            // ["a","","b"] and an empty entry reaches the collector.
            String[] deviceInfoParameters = deviceInfoExcludeListValue.split(DEVICE_INFO_EXCLUDE_LIST_DELIMITER);
            for (String deviceInfoParam : deviceInfoParameters) {
                deviceInfoExcludeListParameters.add(deviceInfoParam.trim());
            }
        }

        return deviceInfoExcludeListParameters;
    }

    public final void initialize(final Context context,
                            final ConfigParameters configParameters,
                            final String locale,
                            final UiCustomization customization,
                            final UsdkThreeDS2ServiceImpl.InitCallback initCallback) {

        // Runs before any input check, so even a call that later throws is counted.
        new UsdkUsageCounter().count(context, locale);
        // A new delegate is created on every call, including calls that then fail, so any callback
        // set by an earlier f is dropped.
        UsdkThreeDS2ServiceImpl.authCallbackHolder = new CallbackDelegate();

        if (context == null) {
            // Thrown before the state is touched, so the state stays as it was.
            throw new InvalidInputException("No Android Context given!");
        }

        // Stored before the locale and state checks because the error messages below are read
        // through this context.
        this.context = context;

        // The locale is applied before the already-initialized check, so a repeated call still
        // changes the resource configuration before it throws.
        if (locale != null) {
            applyLocale(findLocale(locale));
        }

        // Both INITIALIZING and INITIALIZED are rejected, so a second call while the asynchronous
        // load is still running fails instead of starting a parallel load.
        if (InitializationState.UNINITIALIZED != this.initializationState) {
            throw new SDKAlreadyInitializedException(context.getString(R.string.already_initialized_error_msg), null);
        }
        // Set before the remaining checks so any re-entrant call from here on is rejected.
        this.initializationState = InitializationState.INITIALIZING;

        if (configParameters == null) {
            this.initializationState = InitializationState.UNINITIALIZED;
            throw new InvalidInputException(context.getString(R.string.parameter_null_error_msg, "configParameters"));
        }

        this.configParameters = configParameters;

        // With no customization the field keeps its current value, which after a failed attempt
        // can be the copy made by that attempt.
        if (customization != null) {
            this.uiCustomization = CustomizationCopier.copyUiCustomization(customization);
        }

        // Parsed synchronously, before the asynchronous load, and captured by the callbacks below.
        List<String> deviceInfoParameters = parseDeviceInfoExcludeList(
            configParameters.e(USDK_CONFIG_PARAMETER_GROUP, DEVICE_INFO_EXCLUDE_LIST_PARAMETER_KEY)
        );

        // Both values come from the usdk.config group and are handed to ConfigLoader as they are.
        final String licenseKey = configParameters.e(USDK_CONFIG_PARAMETER_GROUP, LICENSE_PARAMETER_KEY);
        final String usdkManagerConfigUrl = configParameters.e(USDK_CONFIG_PARAMETER_GROUP, "usdk-manager-config-url");
        // ConfigLoader offers only a finished callback. Success or failure of initialization is
        // therefore decided by directory server validation and device info collection.
        new ConfigLoader().load(context, usdkManagerConfigUrl, licenseKey,
                new ConfigLoader.ConfigLoadedCallback() {
                    @Override
                    public void onLoadingFinished() {
                        // If a directory server fails validation, the exception is reported through
                        // initCallback and the state returns to UNINITIALIZED.
                        try {
                            // Builds the directory server map and validates every entry; any
                            // exception it throws ends initialization here.
                            loadDirectoryServers(configParameters);
                        } catch (Exception e) {
                            initializationState = InitializationState.UNINITIALIZED;
                            initCallback.onFailure(e);
                            return;
                        }
                        // Device info is collected only after every directory server has passed
                        // validation.
                        DeviceInfoCollector collector = collectDeviceInfo(context, deviceInfoParameters);

                        collector.onCollectAttributes(
                                new DeviceInfoCollector.AttributesListener() {

                                    @Override
                                    public void onAttributesCollected(final List<Attribute> attributes) {
                                        // The warning state is built before the state changes so d
                                        // works as soon as it is allowed.
                                        sdkState = new AttributeWarnings(context, attributes);
                                        // Set before onSuccess, so the callback can immediately
                                        // call e, d, f or a.
                                        initializationState = InitializationState.INITIALIZED;
                                        initCallback.onSuccess(attributes);
                                    }

                                    @Override
                                    public void onError(final Exception e) {
                                        // The state returns to UNINITIALIZED, so this instance can
                                        // be initialized again.
                                        initializationState = InitializationState.UNINITIALIZED;
                                        initCallback.onFailure(e);
                                    }
                                });
                    }
                });
    }

    /**
     * The exception is not put into the broadcast; every failure reports the same
     * GENERIC_SDK_ERROR code and description.
     */
    public final void broadcastInitFailure(final Exception exception) {

        final Intent intent = new Intent(INTENT_INITIALIZATION_ACTION);
        intent.putExtra(INITIALIZATION_ACTION_EXTRA_SUCCESS, false);

        final Error err = Error.GENERIC_SDK_ERROR;
        intent.putExtra(INITIALIZATION_ACTION_EXTRA_ERROR_CODE, err.getCode());
        intent.putExtra(INITIALIZATION_ACTION_EXTRA_ERROR_TYPE, err.getDescription());

        // Sent through LocalBroadcastManager on the stored context, so only receivers registered
        // in the same app process receive it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only success=true is broadcast; the attribute list stays with the InitCallback and is not
     * put into the intent.
     */
    public final void broadcastInitSuccess(final List<Attribute> attributesWithErrors) {
        final Intent intent = new Intent(INTENT_INITIALIZATION_ACTION);
        intent.putExtra(INITIALIZATION_ACTION_EXTRA_SUCCESS, true);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void applyLocale(final Locale locale) {
        // Changes the configuration of the stored context's resources in place, so strings read
        // through this context afterwards, such as the error messages in this class, follow the
        // new locale.
        Resources res = context.getResources();
        res.getConfiguration().locale = locale;
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
    }

    /**
     * Builds a map of built-in directory servers keyed by id, lets entries from the config
     * parameters add to or replace them, and then validates the key and certificate of every
     * entry, stopping at the first that throws.
     */
    public void loadDirectoryServers(final ConfigParameters configParameters) {
        Map<String, DirectoryServer> servers = new HashMap<>();
        // The field is replaced before any entry is added or validated, so after a validation
        // failure it still holds the new, partly checked map.
        directoryServers = servers;

        // Built-in directory servers; entries from the config parameters replace them by id

        // VISA
        DirectoryServer visa = new DirectoryServer(
                "A000000003",
                "747da056-476c-4296-a7c4-7e853e235ef0",
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"kid\":\"747da056-476c-4296-a7c4-7e853e235ef0\",\"n\":\"kgASyOWgJ3_AsqZ_7ChExPlN3t2K7mM1JKjaRDB9LDzKQgFtVd98YpJZuUdEt2RThM85Zi9trUco12gev1iVGuumo0c9g4mPPu8eQnDCTVZcKkujhk5Zr1xjsT1yFc-ocQrAG-5iku3J6RqZI1Q_znuLvGZnlK3D1inXh_nuQX3lqdiHpYfPaVOLaSfOD5T05S42d0y2tjrrRS7DARMXK-IqVpxHG6ZM7wDwUQAQVWW5FkwPYlTPb-TFyCRs1w7EFSRDoMZv5MkF3jtybTcrWDmkOrEIvs_YBd9qZT94bK1ENoydxwp2Zjsqx5fLUFsYQCDGf1h6IKbxBrn4teHsgQ\"}",
                "-----BEGIN CERTIFICATE-----\nMIIG4TCCBMmgAwIBAgIPUT6WAAAA5aNthPTd5IBlMA0GCSqGSIb3DQEBCwUAMG8x\nCzAJBgNVBAYTAlVTMQ0wCwYDVQQKDARWSVNBMS8wLQYDVQQLDCZWaXNhIEludGVy\nbmF0aW9uYWwgU2VydmljZSBBc3NvY2lhdGlvbjEgMB4GA1UEAwwXVmlzYSBQdWJs\naWMgUlNBIFJvb3QgQ0EwHhcNMjEwNjAzMDAwMDAwWhcNNDEwMzExMDAwMDAwWjB2\nMQswCQYDVQQGEwJVUzENMAsGA1UECgwEVklTQTEvMC0GA1UECwwmVmlzYSBJbnRl\ncm5hdGlvbmFsIFNlcnZpY2UgQXNzb2NpYXRpb24xJzAlBgNVBAMMHlZpc2EgZUNv\nbW1lcmNlIElzc3VpbmcgQ0EgLSBHMjCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCC\nAgoCggIBAI9EkpA/PCs8Rbz8/WTlVKxXvj9Y5BIX6nVHV21IEUafNYAvCqL1o9ht\nrdrmUjZn6ci5Y1g9fGHekTfibDouChkkxyiVs2lz8JoEGuJfuDJ/UjUJRRfs5LlH\nCvWibhMiX/AtdFYzbVPQOtWpyPmf/fZURwa9tLtlAEHr6erAUqLWjm77pyofQWcy\nHT9+Ug8EBsFS3RRAW6ILNiKXCV9ZSHNLLWFmkgbvfyvBE7VmAJavYF2cFIOCtBrX\nDZsV/cxFzObC/EMCyZp9Ooa0iYSFxLaytSx8pwmI0shleFRHKoc76eVcooT7Ym13\nhrh388Gng3C4ZR4UIuaoNlhSLfUnoFlNRDIPwky5KC62uuPBh6aHlKmMOsp0+zTf\nq8u1sjMyzuFyJnk/D12kkLPjTpABSv1zeVjlKxzvlrVNlePgY4lSPvtIbLcBn2YH\nElTe4YoZK12H8RGlhuFDzNm4IWDfqIFiPD7KYFWKp069A6EGA8L93mSoPIs9SCIw\ni2q3shQBOMjeLKhLAB1NgRI1vcL8/deuppey7siKh+15OA0T4vtcLIwtu3SFyMvD\nzMciQV1YbGZmyIWAZwGlqtH0hkkQyeWCrCviIcVZ3MX6dv+oRE1YhI9lXZIbpkhf\n+INbAW7VgEzKAwTruAeme7TLB1UvoYJV3mUCQ0KQaAei/RYeE9tFAgMBAAGjggFx\nMIIBbTAfBgNVHSMEGDAWgBRLTaYO+6AR6K0L4vDzCgAvrIsW+zAdBgNVHQ4EFgQU\nvSdjKKSuVLfII7fBNUIX6cZ4X4UwEgYDVR0TAQH/BAgwBgEB/wIBADAOBgNVHQ8B\nAf8EBAMCAQYwWwYDVR0gBFQwUjAyBggrBgEFBQcCATAmMCQGCCsGAQUFBwIBFhho\ndHRwczovL3d3dy52aXNhLmNvbS9wa2kwCAYGZ4EMAQICMAgGBmeBAwEBATAIBgZn\ngQMBAQIwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMD8GA1UdHwQ4MDYw\nNKAyoDCGLmh0dHA6Ly9lbnJvbGwudmlzYWNhLmNvbS9WaXNhUHVibGljUlNBUm9v\ndC5jcmwwSgYIKwYBBQUHAQEEPjA8MDoGCCsGAQUFBzAChi5odHRwOi8vZW5yb2xs\nLnZpc2FjYS5jb20vVmlzYVB1YmxpY1JTQVJvb3QuY3J0MA0GCSqGSIb3DQEBCwUA\nA4ICAQCBWVbChQzmXCjOwq9UmoDL/MRjfCkh1a+F9+Y3FG+mdI3EbP9q0U9dgH2s\nSQM6WFh3N5PeAUZ1jqA8d3L1nyS1o9/blRyM2viEzYLxQyiAHlwzAwvCz4LyH9Or\nNJ9LUXpa4LNl2KkAr8HHC5lRUCX/igAlEXSeQP/hMb7CJXi7rcZjS7EQjogvmBjL\n2qH04GN2kUluOW5dIfGqTxxKNm9xOgaCGy1mRnr1APcPdYO4dMB/fEcQ6ZF0ONMC\nesxN2wzHxSQsCAFuAH4yBVusfPDbx7sSkT9sYmsuP0Kj3MxWXe6vtfkT+PLOf4rm\nF791yqhBbP4TKjPI9Fkqy0V5EDbPAkFNA3lQpIJ4G2sR8dXiaXJowjCW30HzFlBU\nvbUJOB9IQwBpfuMzuvSVZl89eyOE26lvNbR0zmEDO2t6FZGOcF5XwUihYigpcsru\nDulERt7xfXD5DHJPU/zCwr02RsBY1HtvY2DxycvA1bbVvZo4emz2EzQ5VZd7qlb8\nh7Vaq6CJzHlfiK8SMJY8wwFv0cR3hP7rYzlPGNlfU/2EGt4DOu90o5geZ6DHxD1s\n5iEXSEbviLzPvgX0BgfvzFrBBQ6pyy5SglS5kcFQvqjNCF99Fe969ttz+7I2+g6q\nxaOWHz0rNSoAQ/Bw0vCRO67Ep16qvVoyo5k55Mf63yeFxFi3EQ==\n-----END CERTIFICATE-----",
                "Visa", R.drawable.ic_logo_visa
        );
        // Each built-in entry is stored under the id its own e() returns, the same key
        // createTransaction looks up.
        servers.put(visa.e(), visa);

        // AMEX
        DirectoryServer amex = new DirectoryServer(
                "A000000025",
                null,
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"n\":\"oRLaQsbikh16mV1l7uQS4HTyqjDWg6dJtzPxcDsrxB58uzJFG-m998VDWbT61ua9Rv1gfQYZbl5Wx3_gVS4Y9nKKSPko3Gx3O_nyxUy_KzydBQcJqlfxHKizo7heZcFo8Yp8uqfF5plnBXllaXeYninV6rEuwtWttBFMok5CQNhLZtg5IaF_vtFlAjypXduPAV9e-bZP-OvfVOntFmowrDAD9_sd_Gjh4uguCcerHN6A7lFgHebaybFtp1QvPBA30ZeE5D7X1p9K4DGHieiZ3pIXeuqhDhkPioQ7F1f4b5my8cK2VDK-l_rQryzuWCo7J7GlNNaZVLnpQgVG8A7Yuw\"}",
                "-----BEGIN CERTIFICATE-----\nMIIDpjCCAo6gAwIBAgIUKIUEno8uwk6ousVAaZDnEVRYgTAwDQYJKoZIhvcNAQEL\nBQAwazELMAkGA1UEBhMCVVMxITAfBgNVBAoTGEFtZXJpY2FuIEV4cHJlc3MgQ29t\ncGFueTE5MDcGA1UEAxMwQW1lcmljYW4gRXhwcmVzcyBQcml2YXRlIENlcnRpZmlj\nYXRpb24gQXV0aG9yaXR5MB4XDTE0MDgxMTE0NTMwN1oXDTI5MDgxMTE0NTMwN1ow\nazELMAkGA1UEBhMCVVMxITAfBgNVBAoTGEFtZXJpY2FuIEV4cHJlc3MgQ29tcGFu\neTE5MDcGA1UEAxMwQW1lcmljYW4gRXhwcmVzcyBQcml2YXRlIENlcnRpZmljYXRp\nb24gQXV0aG9yaXR5MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvEEf\n8v/HaYba4PeyMcoHP4yRpRi7GcVVkQlHltb40/KuR1/dzAtvS3gxVO0COetO1zsf\npAvfyJ8MJl2HA++264XqUZ8y/OUjyup0Wu9BPKgeRn2D7AOFa3ybY4tXvJjUom40\nA4G/VZWpKHKzn+ltLs2POYyN9MDPPHb8GJnVtNBKecUdJH4RR9vunVRyxqqjYnPX\n/WfYdrEIkV8bZb5D0tnFXJYXAqnSlYmY2SJs2rVWfvpsIfwvAQvfa0zYTs32FsjA\nmySN7GNSWyTAoSBfGxiXcR29Dm0jgveAvwiK46z/tNVD/uLARf4P3JcgkDcCIBQ/\nWAfAdqlhqF/AY4bjiwIDAQABo0IwQDAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB\n/wQEAwIBxjAdBgNVHQ4EFgQUpeoTDAJApCDbS1ox5CT6mqtJ+2owDQYJKoZIhvcN\nAQELBQADggEBAE1GH7WI23sLPHAPW/Ye9TIsg1zEyOzogVdWWD5z45kPzzNzJv/7\nIDfYpIfwwf1K7dKTvkTr91bEear+vsgAXabKDppaXjOqxQIV4q9whoZzy0xcu3wA\nD80slzlAMyUqmKqI5JRHkq900nYw5VF27m2gevefQRoo24BtSC5uBgKq5NS9+vnY\nkT/USgt0/bhc0zW9ytckI/E5oO0cu3l2yDJBHmsbg7OLpKTnVacBSiR25gk3fzCo\nucdkKEMnocZ8YTKU623oEs440NYYmGhRh6S0RBqREHELPzoKpxZa20FLRpbWdTCp\niSuhpMJJkPctEBxB6Osop+M+ZwSlGrl+o14=\n-----END CERTIFICATE-----",
                "American Express", R.drawable.ic_logo_amex
        );
        servers.put(amex.e(), amex);

        // MC
        DirectoryServer mc = new DirectoryServer(
                "A000000004",
                "1136bbc0f5079ebc91e180ef1e45f183e018b5e2",
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"kid\":\"1136bbc0f5079ebc91e180ef1e45f183e018b5e2\",\"n\":\"potEmif0j2SO-1jkga0shPNCO1QnRhuWIZ-qlAPlGyR-cjT446cnQk_8fPtty2i5Hr2jsVXj8dYOc_M16Npe53xcMywiRKzdVkinrFq2kvrs8I6a8EMOVPbJZezMmHDzd4X0sRYQ9yEMA9_DsMrjY-lmKCOvhKuvvhpP20DS3v23I0oeJtR-bsYMBnx9okVXBOnNziF_yOoT9V21eG6W14zje_p2wS-q43OK5-by00gz38GiacP5dsfxzepmfXlhuVDy193Cv0UR_TLRW_E1P_AYNZTmBgjmO5zNO8Xx6RWyJKt56W1a01LB_nf36BVyGWnfHiPreCPeee17rB_9Uw\"}",
                "\"-----BEGIN CERTIFICATE-----\nMIIFxzCCA6+gAwIBAgIQFsjyIuqhw80wNMjXU47lfjANBgkqhkiG9w0BAQsFADB8\nMQswCQYDVQQGEwJVUzETMBEGA1UEChMKTWFzdGVyQ2FyZDEoMCYGA1UECxMfTWFz\ndGVyQ2FyZCBJZGVudGl0eSBDaGVjayBHZW4gMzEuMCwGA1UEAxMlUFJEIE1hc3Rl\nckNhcmQgSWRlbnRpdHkgQ2hlY2sgUm9vdCBDQTAeFw0xNjA3MTQwNzI0MDBaFw0z\nMDA3MTUwODEwMDBaMHwxCzAJBgNVBAYTAlVTMRMwEQYDVQQKEwpNYXN0ZXJDYXJk\nMSgwJgYDVQQLEx9NYXN0ZXJDYXJkIElkZW50aXR5IENoZWNrIEdlbiAzMS4wLAYD\nVQQDEyVQUkQgTWFzdGVyQ2FyZCBJZGVudGl0eSBDaGVjayBSb290IENBMIICIjAN\nBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAxZF3nCEiT8XFFaq+3BPT0cMDlWE7\n6IBsdx27w3hLxwVLog42UTasIgzmysTKpBc17HEZyNAqk9GrCHo0Oyk4JZuXHoW8\n0goZaR2sMnn49ytt7aGsE1PsfVup8gqAorfm3IFab2/CniJJNXaWPgn94+U/nsoa\nqTQ6j+6JBoIwnFklhbXHfKrqlkUZJCYaWbZRiQ7nkANYYM2Td3N87FmRanmDXj5B\nG6lc9o1clTC7UvRQmNIL9OdDDZ8qlqY2Fi0eztBnuo2DUS5tGdVy8SgqPM3E12ft\nk4EdlKyrWmBqFcYwGx4AcSJ88O3rQmRBMxtk0r5vhgr6hDCGq7FHK/hQFP9LhUO9\n1qxWEtMn76Sa7DPCLas+tfNRVwG12FBuEZFhdS/qKMdIYUE5Q6uwGTEvTzg2kmgJ\nT3sNa6dbhlYnYn9iIjTh0dPGgiXap1Bhi8B9aaPFcHEHSqW8nZUINcrwf5AUi+7D\n+q/AG5ItiBtQTCaaFm74gv51yutzwgKnH9Q+x3mtuK/uwlLCslj9DeXgOzMWFxFg\nuuwLGX39ktDnetxNw3PLabjHkDlGDIfx0MCQakM74sTcuW8ICiHvNA7fxXCnbtjs\ny7at/yXYwAd+IDS51MA/g3OYVN4M+0pG843Re6Z53oODp0Ymugx0FNO1NxT3HO1h\nd7dXyjAV/tN/GGcCAwEAAaNFMEMwDgYDVR0PAQH/BAQDAgGGMBIGA1UdEwEB/wQI\nMAYBAf8CAQEwHQYDVR0OBBYEFNSlUaqS2hGLFMT/EXrhHeEx+UqxMA0GCSqGSIb3\nDQEBCwUAA4ICAQBLqIYorrtVz56F6WOoLX9CcRjSFim7gO873a3p7+62I6joXMsM\nr0nd9nRPcEwduEloZXwFgErVUQWaUZWNpue0mGvU7BUAgV9Tu0J0yA+9srizVoMv\nx+o4zTJ3Vu5p5aTf1aYoH1xYVo5ooFgl/hI/EXD2lo/xOUfPKXBY7twfiqOziQmT\nGBuqPRq8h3dQRlXYxX/rzGf80SecIT6wo9KavDkjOmJWGzzHsn6Ryo6MEClMaPn0\nte87ukNN740AdPhTvNeZdWlwyqWAJpsv24caEckjSpgpoIZOjc7PAcEVQOWFSxUe\nsMk4Jz5bVZa/ABjzcp+rsq1QLSJ5quqHwWFTewChwpw5gpw+E5SpKY6FIHPlTdl+\nqHThvN8lsKNAQg0qTdEbIFZCUQC0Cl3Ti3q/cXv8tguLJNWvdGzB600Y32QHclMp\neyabT4/QeOesqpx6Da70J2KvLT1j6Ch2BsKSzeVLahrjnoPrdgiIYYBOgeA3T8SE\n1pgagt56R7nIkRQbtesoRKi+NfC7pPb/G1VUsj/cREAHH1i1UKa0aCsIiANfEdQN\n5Ok6wtFJJhp3apAvnVkrZDfOG5we9bYzvGoI7SUnleURBJ+N3ihjARfL4hDeeRHh\nYyLkM3kEyEkrJBL5r0GDjicxM+aFcR2fCBAkv3grT5kz4kLcvsmHX+9DBw==\n-----END CERTIFICATE-----",
                "Mastercard", R.drawable.ic_logo_mastercard
        );
        servers.put(mc.e(), mc);

        // DISCOVER
        DirectoryServer discover = new DirectoryServer(
                "A000000152",
                null,
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"n\":\"rmGJq5hk39NQB185obcME9eh8vsCe6r_cJIoyteJOWSW5WOy9iXXO9P4xJYERGwgOwJEj6y11CCVaZ3xouM_gMYThPq3oE61aqbSsvfAahlo9cvUM4XOztY7-Df75cIUCf5VuL3Gzvck54uV-wjafP9KKcxZ3CHFqx8HWqrEEyY0Dt0DbC3Fm8l3QciIKuhni0LglFc1sG6jPoHcpsFC_QISIYxz8YB0-PTfAiXq79FS-5EmS16CHw9wp_uMhZ2hOhFGhrpluE3qojC-rRIWHBP0soLxhyeGQxIUP9l3OfaLP-rTygJ_PF_dghzdhYbPApSAi96BRKwU9YqzhA7jCQ\"}",
                "\"-----BEGIN CERTIFICATE-----\nMIIEoTCCA4mgAwIBAgICAI0wDQYJKoZIhvcNAQEFBQAwgZwxCzAJBgNVBAYTAlVT\nMREwDwYDVQQIEwhJbGxpbm9pczETMBEGA1UEBxMKUml2ZXJ3b29kczEkMCIGA1UE\nChMbRGlzY292ZXIgRmluYW5jaWFsIFNlcnZpY2VzMRkwFwYDVQQLExBQYXltZW50\nIFNlcnZpY2VzMSQwIgYDVQQDExtleHRlbnRlZHJvb3QucHJvdGVjdGJ1eS5jb20w\nHhcNMTQwMzE5MDAwMDAwWhcNMzQxMjMxMDAwMDAwWjCBnDELMAkGA1UEBhMCVVMx\nETAPBgNVBAgTCElsbGlub2lzMRMwEQYDVQQHEwpSaXZlcndvb2RzMSQwIgYDVQQK\nExtEaXNjb3ZlciBGaW5hbmNpYWwgU2VydmljZXMxGTAXBgNVBAsTEFBheW1lbnQg\nU2VydmljZXMxJDAiBgNVBAMTG2V4dGVudGVkcm9vdC5wcm90ZWN0YnV5LmNvbTCC\nASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBALNsyG9oPkqHwiJ0MeXTkeHO\n+HB7Nktvac0tjRY3ieiloPI90mVaS2etV2yLJw3R7qHq5HjNK5Zr+eg63T6zZwh/\nEIxivpR2qwOVv/+ckTuycKfHGgsteKkC/NQEaIXly4voQUhRdkr3bemBBQR9G2Pa\n+zxuPE5PgC5jnBqabE07exgBemRQpaSlwDCoEZ7w6zcS64HnvA6VqLyPt/spbvHS\n6kVjjEjDUFoRRq8teFaKoAzkQYp3DyIRmj70UW8EPVsHK1psKIqoblKDsfwZ4xR8\nE6bMsE/tW7LrnGWFrRxzUzZz3y0BaZbGb/lzdbcxu/ZczQx+176HO4t3f6ZMJiEC\nAQOjgewwgekwIgYDVR0jAQEABBgwFoAUzRpCPovmFP5lf7UtRZ3jArTB/wcwIAYD\nVR0OAQEABBYEFM0aQj6L5hT+ZX+1LUWd4wK0wf8HMBIGA1UdEwEB/wQIMAYBAf8C\nAQEwDwYDVR0PAQH/BAUDAwCGADAqBgNVHSUBAQAEIDAeBggrBgEFBQcDAQYIKwYB\nBQUHAwIGCCsGAQUFBwMJMFAGA1UdHwEBAARGMEQwQqJAhj5odHRwOi8vd3d3LmRp\nc2NvdmVyZmluYW5jaWFsY2VydC5jb20vY3Jscy9SZXZvY2F0aW9uTGlzdF8xLmNy\nbDANBgkqhkiG9w0BAQUFAAOCAQEAWEQpwrxMRthv6LbAeLL5jE5C7li1P9KxNTWS\n5NY+JlC1PmEIsqdWOdweXTyfIQ7rWuKJjEy1EZY7t/WKJYEk/mLS4Gr0RdP2wkus\ntKWaoFjWKp0xcRotKoB8ybGY53KwqDpsTZHZBKNTcpPLdcqX+XWSEHNqkyNizKcF\nxH/wJodPhQLzHnPAOBIl34IaOx8r98/bAoTC/XQ87tnh8PK+ZgHyr9igvhuL/L3v\nEJT4iUu5AwGTFDtFRls03Le1BK2aVwf1e+tWatlbQhqxBuj9w8k0BoR/+eM9vdPI\nI7PvKE8UlqzD4CulHpFaKnltBPkZllf9TDI+Nmwx4JQ2kKBpOg==\n-----END CERTIFICATE-----\n\"",
                "Discover", R.drawable.ic_logo_discover
        );
        servers.put(discover.e(), discover);

        // JCB
        DirectoryServer jcb = new DirectoryServer(
                "A000000065",
                null,
                "{\"kty\":\"RSA\",\"n\":\"y5PAzMFBQZCGEoFQD0hwTBctkVwmUH85avvF9FCs0aG0R9_ZgbZSQmChRGvklg_cJ-9FGFapWcjnnNDB2Y5hbEKorjxNvbqQIbsMLUw9ICeMY1pJbUuwOjpxgl8TxGcCKijdQZrqDxCIGgUl0rL4h1VAyrdyoeNprr9is7s3sRXf0E1D0VRM3iOwG3_qSk8OCb9iN6rIpZww0G7H8vAyEtoeI4sL_DGq8HMD9BpgX9nbhHDKwhdfJ6l1Rah-nCtvOzdeh7OIiqc1Kjvvh0cqoZ4K7lRhIf5si4inGMTpNc6KnaIHgWBfzZz0QF9xaMv5vXrnitOjT9EiAWmwanjoeQ\",\"e\":\"AQAB\"}",
                "-----BEGIN CERTIFICATE-----\nMIIDVzCCAj+gAwIBAgIBATANBgkqhkiG9w0BAQsFADBNMQswCQYDVQQGEwJKUDEW\nMBQGA1UEChMNSkNCIENvLiwgTHRkLjEmMCQGA1UEAxMdSkNCIERTIFJvb3QgQ0Eg\nRU1WIDMtRCBTZWN1cmUwHhcNMTgwMTA5MDIzOTMzWhcNMzYwMTA5MDIzOTMzWjBN\nMQswCQYDVQQGEwJKUDEWMBQGA1UEChMNSkNCIENvLiwgTHRkLjEmMCQGA1UEAxMd\nSkNCIERTIFJvb3QgQ0EgRU1WIDMtRCBTZWN1cmUwggEiMA0GCSqGSIb3DQEBAQUA\nA4IBDwAwggEKAoIBAQCmSll0tye7bZoLVu+fEMczcGKHmEVv6hFcDSjjiyl+O2yH\nl+uwtJQ3liRLb/c88a12OOtvitC8jPb2mRJu4F2RBjh+/k+DRuHO/FNRHp44aCF3\nL4gDKU456rHKr3Ue3WJnGum9Xb/X5POp5hNf0/KZIojtSbgmFLkzEaL+gFxuNPlC\nWSHa0P4wmZP97IAHh6qfGt15Al11qarpqwCjLSKsv9IxTCC80n6da5AWgb59k6pP\ndLRmVCWiz+zXziWSzQN6DHLGJpPWVN+Wk33Z05dS6AZa7VifMg31lCdFCt9FuPFx\nAJ++nWydNOQp/Pw31U47IOsrg97Ung6mytMWzjWRAgMBAAGjQjBAMA8GA1UdEwEB\n/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgHGMB0GA1UdDgQWBBTu+hXcLdA0GBsvzGca\nRnEKVakh3jANBgkqhkiG9w0BAQsFAAOCAQEAcUt8ELxW/wQwxDTKZFYF5slFrcjb\nWIeqpcb9rolrqsCmiFsT6IjdsvV+GA4c9WRCoqeFVE+BPiQytc4zuyxBKS8sipMn\nFyB23YkOTViP5WRv3QDCDcfYalPRJpt8TSrqS2Bw4khtVOc4qRlA5PgRtvKgRVKo\nzBAbzPOAHCZB+IcuRL4c5ioI/rp6bJTXupdevgVHoNdGpkSNcW7iaXq1r31dBop1\n8efVyY1jeQn+sYjSXBVNKKQCyfEXo5JXQTaWDVCPtX5p2M5tnQA5szv8gWkzpkqN\nO+1PGSIyLBJnl29N3wCTyIuRrVe6IHdRtb0ongrGA+tAUeU5sZXRR43gag==\n-----END CERTIFICATE-----",
                "JCB", R.drawable.ic_logo_jcb
        );
        servers.put(jcb.e(), jcb);

        // Carte bancaire
        DirectoryServer cb = new DirectoryServer(
                "A000000042",
                null,
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"n\":\"ukMGu1r2ikD5wvmkzRNbDl_JJAl2XElTysQbS942DWDessV9CulNKhF38ekXN2TAlY3GQkMDk8AnMuASvpJK9PwUU8uIA4hOVJ4W8D9MeXpUxL-_9fiIU8g2FULL1jXDueuOLb6F30gCLL6x2RZGGdm70MTeL5_xcOWTAQeIEscbcqzznq7y_CAfuJvowsQ2XGZoOG36Ug9yfQKg4mRpnNK2_TFCE3JwHgUCR_Ie89j3pLLnfxCkc000JTlQn2iCRb7oxk-UWVBWaXbEslmWpJeQM6RVYW8s-_0PderzzdReGnMEWD1kyuxl3CaGAB4OM_KN4AOiaccFIl3DuqRCnNc2rqrbbIQABFDNoSjVWP1EhMoUjYQKK6cRKtEQk5LzMjPLaEg4CrhHp1G-Yq9CCvokUvKt7KZ5SFRLeS0icxmUweRaaBZ3ZBDYdnnyUbolzcftVJmhbSZUFb0BHjam6JE_9X1DC43rtUyBDBuT_1OUDOZbjZjBGKuYLRy6c2yb\"}",
                "MIIF1zCCA7+gAwIBAgIQWJB/SNEdo8RcPOH6jDM87zANBgkqhkiG9w0BAQsFADBV\nMQswCQYDVQQGEwJGUjEZMBcGA1UEChMQQ2FydGVzIEJhbmNhaXJlczESMBAGA1UE\nCxMJM0RTIENCIENBMRcwFQYDVQQDEw5Sb290IDNEUyBDQiBDQTAeFw0xODA3MTky\nMjAwMDFaFw00ODA3MzEyMTU5MDBaMFUxCzAJBgNVBAYTAkZSMRkwFwYDVQQKExBD\nYXJ0ZXMgQmFuY2FpcmVzMRIwEAYDVQQLEwkzRFMgQ0IgQ0ExFzAVBgNVBAMTDlJv\nb3QgM0RTIENCIENBMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA1xwS\nHdcT04r5qk2zMDLmaUsraQYeAI/CEZPJ2KY9G8NdWxW9b5bsALlTXxNjzioC2Xj0\nkOLRLW5z5ZxT0OHeWfhRG5l6tff/K2UhUv/BzIYHYftmq0d70U9TpXrtzhEGhyPk\nlS1Yy7L6L41eAeSWGwPt/+4n4dTqMPcOHkw8f1M703P/5CZgdADGFkqmNoIiLJsN\nj5Y4mOGXzUGLmoAlBU+7BLNTVeNCTxL1Ujar8HzuW7iQ5yhK2IAWsIm+6wJWe76M\npU0eKtZ6zGVjZIEE6CXAsfzWIVW1E1u9TfAPIezym/Ii4lIu0bPDnfM/+XeQACS6\nOX5M4P/sSVhBJzexUF9FAj4Q44NxAenxwdWxZL3ZT3+Nc/MSXblTdNAc8xcY+9on\n23s3eHced7W+nwSY/vnSOjsilkGpEtHS2yLDxMfbMSoCIhzSKcVPMxAw0MhVW8Ad\n2vggEn2VMM+HqTMmEHjzxZJvorYSuKkm/5aPpHLlLk4kapc13Wxfsh0dYnb7BCm5\nwy2T/SdE9kTk8MOQuIjchNJvPG4S3jLyDcfBAbMfsdcnRCRjXQtHwHGuHL3xj3Rl\ng5Q4uWg1t4tBAqfzHkxanQvI3NhbTGleW6I9los17zSWzyUVLbs7DDDT93Gnc5hR\n87bFRMxfrnFdwu9vxRyh3D2fxb5LHCvCZykgPaUCAwEAAaOBojCBnzAPBgNVHRMB\nAf8EBTADAQH/MBEGA1UdDgQKBAhLPw8MdE7YujBUBgNVHSAETTBLMEkGCCqBegFP\nBAEBMD0wOwYIKwYBBQUHAgEWL2h0dHBzOi8vM0RTQ0IucGtpLmNhcnRlcy1iYW5j\nYWlyZXMuY29tL3BvbGljaWVzMBMGA1UdIwQMMAqACEs/Dwx0Tti6MA4GA1UdDwEB\n/wQEAwIBBjANBgkqhkiG9w0BAQsFAAOCAgEASVGtiwWDtrFMrl9y6tPMY+gW45xB\n2yND9zJ1t9q0b3AUXT1U8PVF20o+Em32q5mL08o3twNwy+z68U4Zej3b4Mp2dYYJ\nAc3kJmcCUOnpMuCLXu6pmItC1KpKTdei5bsnkxNdLnyv/Ujha4DfqMSeYCSe0KxG\nu01mEItE9grLScKek6nOONbzxyvJ1bp8pJGB+dkRmAMcOg6S8IsWPBERRXnBMLi0\nh8xtMdkwAPH8D3+IaglG8RMKof8J/7sqx70d9nEY4AKxxdg2XgPAVgiyN3qQrhWe\nyNWtzfJDOkp9aUTDW9oywvS5D9RS/fpcQpJU8s+5ttEqJyYwMag+DzE3/2DQzWHv\nv7d7HagjDHlaorDX6uO7ihPD5g1QN9j3aq1tGHyIaUKLPZuNmmGb1lz9mglCEwDL\nP9GIvY7hb3Kqpl+zWLjsYjA664+pUYsgSxZzboWs/nVTt27O527luFAmQ15qgcs+\noSwDVwGpne0rcBmzpEVN/1JK+8xc6kXBtDZJnzwKhuGCdFZZhGpKcOHCyNWpTjkg\nXFs8+zBWnlu4Pd7lIIElpjd7LNR+/BWyEQdp2VkphMfaCialjP2SsW4eEFVvH0HU\nbdPaGznWlrvifb9itOMwaTtPhUcOvdDSeTJdVNkwjZ/E1s6aXsw9D66zSdyd7g4W\n0oLaaAmNidmomZo=",
                "Carte Bancaire", R.drawable.ic_logo_cb
        );
        servers.put(cb.e(), cb);

        // UnionPay
        DirectoryServer unionpay = new DirectoryServer(
                "A000000333",
                null,
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"n\":\"wuRlVZUwD6W730Te77RvLKf8fqY_bSVmw2OKZQcfLiH1VDoPFRes5Z2WmAhA2JnGnnZ-WYRjC4n-CvaKHPGhH4LRVLXBDjNbY7vjN9DWJnji5DTM_DLkCaggt4819mJz06oHIKOCgXUSIVVLWsOYjkot1kmU6ln5kQgROJ2WPmcu0Ks3FSdb_FRGINoFOw6c_LM-JxFNcLOaq5l9bd3ScRbzf_sZgpY2BZtEK_GCKaBCup_aLCxQiPd2YHg4DwGA6ntpFf_OUxaUqRbgsacoWkfYaQb6mJiInvpRulmQNJ7L_EVLhefs4aBSL30jPplG58GI48wfnnn7DGFECN1txQ\"}",
                "-----BEGIN CERTIFICATE-----\nMIIE2TCCAsGgAwIBAgIQNKxHTPjyFWmPZvSg97mGvDANBgkqhkiG9w0BAQsFADBV\nMQswCQYDVQQGEwJDTjEwMC4GA1UECgwnQ2hpbmEgRmluYW5jaWFsIENlcnRpZmlj\nYXRpb24gQXV0aG9yaXR5MRQwEgYDVQQDDAtDRkNBIEFDUyBDQTAeFw0xNTA5Mjcw\nMjExMjNaFw0zNTA5MjIwMjExMjNaMFgxCzAJBgNVBAYTAkNOMTAwLgYDVQQKDCdD\naGluYSBGaW5hbmNpYWwgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxFzAVBgNVBAMM\nDkNGQ0EgQUNTIE9DQTMxMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA\n7mY3rHQfCJCRB0HVK9taITB8ZEGtOVElUH4ou3kB0dOWbACf5pCI9MSMndqOZAlj\n/djcAfwJ8gtW0j8STzsIDe+uoFnyxXEIwu0wb5JoumYSdFVWssa6Fu8UnoUFLBXR\ny7lbYmxcQlBVAoXjoVZuVldNJz/pV7pvDtFDCmnCyzo1OmH09yrsSz4lSQrNAJOL\nyGD0OmGI/lJX36grEYKteey8mspVcnTFF7/rDXeVXCNvTy774iW70ByalW2xfR3e\nTr7XkXLTU9GE3JsbHxo5kf+jsfuPJM0qZFAEWHstFMDcSdGBy1VCyLWnH8xRPCmd\nM4EuyTfB3U30BI/ts46t1wIDAQABo4GhMIGeMB8GA1UdIwQYMBaAFBHheNM4IPrt\n69YjljCofbmZ21/3MA8GA1UdEwEB/wQFMAMBAf8wOwYDVR0fBDQwMjAwoC6gLIYq\naHR0cDovL2NybC5jZmNhLmNvbS5jbi9hY3NyY2EvUlNBL2NybDEuY3JsMA4GA1Ud\nDwEB/wQEAwIBBjAdBgNVHQ4EFgQU4rQJy81hoXNKeX/xioML3bR+jB0wDQYJKoZI\nhvcNAQELBQADggIBAD+MkwGqVdv4x49yWoZ/CuIIGMRmhs3zvCG9XezkiFQDBw2u\n/bVvkJB2nAg2ECYFbUUU+lDNK6xuooRD0fKDuRT37aH2Ydvwy8B1aus2VJA+FKAt\nyrgX/T103LC3K0CJW7z72op8P5H0lyob8QQfRXuhYvz8K3DENwej4LO9H6lAfZUK\n/QMqeB3fnz+YZCc84quRtY/lbNdlz9Qh5Lf73zq/oWOUIXAzYktmx/cS3KeL9t+c\nQ3EW/qiHaxouNo0ioS6bRby17OW4h+5M0v/WnVddl17EbFySVh0ffcjQfuznjYVr\nwwR1JARC5QSs6cmxF4fHByZftTGqjIiN5ZlD0xHVTx2y1WHGmInUDa562sSMIVCc\nUWminQb4kBLCHBLm4j7mVrNG0GukjMkdmhh+K5YjZkAfET07tgtr13u2/Dgi0BQw\nh5VDZom2CVbzodXSfcQbsFRJEKrmeaAzmuksc6nHCbdxvcgeFLKfo3L5gFjttbLn\ndJswtPmjQCTMheQBSbHN8TpeN+Fpzuf9Y9oV+vOwfnCmhejakoNOuOt1Pl66phTg\nX/EgW+c/iNiIRcNlEY7ujJUEiXeP1W3VQLcvI24mSQB/n4C3NJhik84AHaz4WIPQ\nWZJktegihU6LSsnpop7scR519fmNysRprjdmnmBSrXc5s2E6HF6FdpPVErcE\n-----END CERTIFICATE-----",
                "UnionPay", R.drawable.ic_logo_unionpay
        );
        servers.put(unionpay.e(), unionpay);

        // A further built-in entry with a text id instead of a numeric one; it is registered and
        // validated like the others.
        DirectoryServer sandboxDS = new DirectoryServer(
                "SANDBOX_DS",
                "de7655be-3d6f-4802-9d68-c36a9d23e71c",
                "{\"kty\":\"RSA\",\"e\":\"AQAB\",\"kid\":\"de7655be-3d6f-4802-9d68-c36a9d23e71c\",\"n\":\"4Uko-Z2ESFV5IUXunK08ouSziFz_OfuRR9H4woBdMbAeyAq0-V5o36tCtiNVYgF2Oi1jBgmEIxIMH9y-W_Mn0OoiwzV7eQj4tc0q5RM9RzYEMoRCK-0YU4nFzRlDSFQOIPEkEWihPHujyY32qBDyMsl0ctlq5EN-F77u9wCvoxU9OLM3dlAE42dNrbrHWOnpeWg41kk63AUowZlA7QE52Tgd_hyaHAy4oQtgp1_-l-SPIAKIoAF-5Ibiss4Y1Wah1RSvDz69UMgHoqc_cvWG9kTPMtkFoIwW8ta2jhGzvhoNf2X1o2excBLKlWT3hIwGfnw8oYRDlINTZIuTGLc0cw\"}",
                "\"-----BEGIN CERTIFICATE-----\nMIID4zCCAsugAwIBAgIBATANBgkqhkiG9w0BAQsFADB7MQswCQYDVQQGEwJVUzEL\nMAkGA1UECBMCVE4xEDAOBgNVBAoTB01TSUdOSUExDDAKBgNVBAsTA1JORDEXMBUG\nA1UEAxMOTVNJR05JQSBSTkQgQ0ExJjAkBgkqhkiG9w0BCQEWF3BhdmxvLmx5c292\nQG1zaWduaWEuY29tMB4XDTE5MTExMzA3MzYwMFoXDTI5MTExMzA3MzYwMFowezEL\nMAkGA1UEBhMCVVMxCzAJBgNVBAgTAlROMRAwDgYDVQQKEwdNU0lHTklBMQwwCgYD\nVQQLEwNSTkQxFzAVBgNVBAMTDk1TSUdOSUEgUk5EIENBMSYwJAYJKoZIhvcNAQkB\nFhdwYXZsby5seXNvdkBtc2lnbmlhLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEP\nADCCAQoCggEBAPSn+PdwUVXYq5IQN+vrcxM3WfR5Xpgb3OpIRkka863duH0j3Uh/\npoaFxnp/j0dGbefYaKaXGZSFX/E3FWaAFGKHV2Lbt4uxYkJx4Fa2gXsBxqdOd4Li\naqSRSZXPtYMqoMbCOQj4lqtthBNe5BDX6/1HDJELLo8sxnIyfwxgbome3s9e6Rpz\np+M9XgOtfyuSzPhzY0bWeBrHDzPcKkxQgKZeywlgApCPPfoYEvBDfzGbNns4yA+v\nsqYGDcctplQceUG6EFN68qbmy3CzV8zQMHFkHqIJ/l1V5RlGT9b5QhNVhu4MJo//\nW8LaA6vdyyqPnS7Hbvp6JklkMVxJJhWl0t8CAwEAAaNyMHAwDwYDVR0TAQH/BAUw\nAwEB/zAdBgNVHQ4EFgQU443mM7cesLlNiq01jfVfyJ7Rh1gwCwYDVR0PBAQDAgEG\nMBEGCWCGSAGG+EIBAQQEAwIABzAeBglghkgBhvhCAQ0EERYPeGNhIGNlcnRpZmlj\nYXRlMA0GCSqGSIb3DQEBCwUAA4IBAQBOY7ETJ0MyrQ44MYNbkGI7fIij5oxM0In0\nZ4ZT5NCA1p3fJP/PV8oxONE+7ix1GlCw8RR59L2VQGkg4I2vSj0DHqpuPf3u86Fm\ngZtkhcF41dlWSic1B5oaA610iglITgu/gyZrC+r6RHGIKfyLX+u8YGc6WfI8g/ED\naVQcnq/PZAEeZtBGiZdYxnIQhIOxV04nFmtOjSyyMt5NXMHFLHRnewSI6tojcFm2\nlm6WMZQXFqGyvkxjmPQXFFBCupAAPIkm0lIIvZqtvLOOqmU7et4Oy5pihyaHjg67\ncdmlv/p990e7YYfzdQSKezWrdwXW4EAGBTyuAZ67a5XCOUi17JZU\n-----END CERTIFICATE-----\"",
                "Sandbox DS", R.drawable.ic_logo_sandbox_ds
        );
        servers.put(sandboxDS.e(), sandboxDS);

        // Config entries with an id already present replace the built-in entry for that id; other
        // ids are added.
        servers.putAll(configParameters.d());
        DirectoryServerValidator validator = new DirectoryServerValidator();

        // HashMap iteration order is unspecified, so when several entries are invalid, which one
        // raises the reported exception is not defined.
        for (Map.Entry<String, DirectoryServer> entry : servers.entrySet()) {
            // The key check runs before the certificate check for each entry, so an entry with
            // both invalid reports the key failure.
            validator.validateKey(entry.getValue().d());
            validator.validateCertificate(entry.getValue().a());
        }
    }

    /**
     * Used as the gate for d, a, f and createTransaction; the message is read through the stored
     * context.
     */
    public final void ensureInitialized() {
        if (InitializationState.INITIALIZED != this.initializationState) {
            throw new SDKNotInitializedException(context.getString(R.string.not_initialized_error_msg), null);
        }
    }

    public final void validateDirectoryServerId(final String directoryServerID) {
        // TextUtils.isEmpty treats both null and "" as missing, so either gives the same
        // null-parameter error.
        if (TextUtils.isEmpty(directoryServerID)) {
            throw new InvalidInputException(context.getString(R.string.parameter_null_error_msg, "directoryServerID"));
        }
    }

    public final void validateMessageVersion(final String messageVersion) {
        // Only called for a non-null version; createTransaction supplies its default before this
        // check would run.
        if (!MessageVersion.isSupported(messageVersion)) {
            throw new InvalidInputException(context.getString(R.string.invalid_parameter_error_msg, "messageVersion"));
        }
    }

    /**
     * Scans every available locale and returns the first whose toString equals the argument
     * exactly; for example "fr_FR" can match while "fr-FR" or "FR_fr" cannot and throw
     * InvalidInputException.
     */
    public final Locale findLocale(final String locale) {
        for (Locale loc : Locale.getAvailableLocales()) {
            if (locale.equals(loc.toString())) {
                return loc;
            }
        }
        throw new InvalidInputException(context.getString(R.string.invalid_parameter_error_msg, "locale"));
    }

    public ConfigParameters getConfigParameters() {
        return configParameters;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Checks run in order: initialization, non-empty id, message version, then the directory
     * server lookup, so an uninitialized service reports that first even when the id is also
     * invalid.
     */
    public Transaction createTransaction(String directoryServerID, String messageVersion, boolean skip3DSStats) {
        ensureInitialized();
        validateDirectoryServerId(directoryServerID);

        if (messageVersion == null) {
            // A null version falls back to V2_2_0; an empty string is not defaulted and goes
            // through validation instead.
            messageVersion = MessageVersion.V2_2_0.getValue();
        } else {
            validateMessageVersion(messageVersion);
        }
        DirectoryServer ds = directoryServers.get(directoryServerID);
        // An id that is neither built in nor supplied in the config parameters is rejected here,
        // not by the transaction.
        if (ds == null) {
            throw new InvalidInputException(context.getString(R.string.invalid_parameter_error_msg, "directoryServerId"));
        }
        // The service itself is passed in so the transaction can reach its state through the
        // getters here.
        return new TransactionImpl(ds, this, messageVersion, skip3DSStats);
    }

    public AttributeWarnings getSdkState() {
        return sdkState;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public UiCustomization getUiCustomization() {
        return uiCustomization;
    }

    /**
     * UNINITIALIZED becomes INITIALIZING inside initialize, then INITIALIZED once attributes are
     * collected, or UNINITIALIZED again on a null config, a validation failure or a collection
     * error; a returns it to UNINITIALIZED.
     */
    public enum InitializationState {
        UNINITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * initialize calls onFailure when directory server loading throws or collection reports an
     * error, and onSuccess with the collected attributes when collection succeeds; input errors
     * detected before the asynchronous load are thrown instead.
     */
    public interface InitCallback {
        void onSuccess(List<Attribute> initializationAttributes);

        void onFailure(Exception exc);
    }
}
