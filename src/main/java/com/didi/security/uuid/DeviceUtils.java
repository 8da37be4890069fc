/*
 * Provides a device identifier that later calls and later launches read back the same, by keeping
 * it in a private shared preferences file and in a static cache. Lookup order is the cache, a
 * value stored under "imei_" (copied into "scimei"), a value stored under "scimei", and finally a
 * new id hashed from build properties, the clock and a secure random number, which is then stored.
 * init records the context once and warms the cache in the background; the no-argument getter
 * requires init first, and saveDeviceId overrides the stored value only once a context is
 * recorded. The public accessors synchronize on the class, so a lookup and its write do not
 * interleave.
 */
package com.didi.security.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.didi.security.wireless.SecurityController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * a unique id of device.
 */
public class DeviceUtils {
    public static final String IMEI = "imei_";
    public static final String SCIMEI_KEY = "scimei";
    private static AtomicBoolean sInitial = new AtomicBoolean( false );

    private static Context sContext;
    private static String sCachedDeviceId;

    /**
     * Init all kinds of necessary parameters for getting device id.
     */
    public static void init( Context context ){
        // Only the first call proceeds; later calls are ignored even with a different context.
        if( sInitial.getAndSet( true ) ){
            return;
        }
        sContext = requireNonNull( context );
        // The first lookup, including any generation and write, runs later on SecurityController's
        // handler instead of on the caller.
        SecurityController.getHandler().post( new Runnable() {
            @Override
            public void run() {
                getDeviceId( sContext );
            }
        } );
    }

    public synchronized static String getDeviceId() {
        if( !sInitial.get() ){
            throw new IllegalStateException( "Init not called" );
        }
        return getDeviceId( sContext );
    }

    public synchronized static String getDeviceId( Context context ) {
        context = requireNonNull( context );

        // Once cached, no preference file is read again until saveDeviceId replaces the value.
        if( !TextUtils.isEmpty( sCachedDeviceId ) ){
            return sCachedDeviceId;
        }

        // Same file name Android uses for the package's default shared preferences.
        String path = context.getPackageName() + "_preferences";
        SharedPreferences prefs = context.getSharedPreferences(path, Context.MODE_PRIVATE);

        // Read IMEI from SharedPreferences.
        String imei = prefs.getString( IMEI, null );
        if ( !TextUtils.isEmpty(imei) ) {
            // Stash imei in SharedPreferences.
            sCachedDeviceId = imei;
            // apply writes asynchronously; mirroring the value under the scimei key lets it be
            // found there too.
            prefs.edit().putString( SCIMEI_KEY, imei ).apply();
            return sCachedDeviceId;
        }

        // Read scimei from SharedPreferences
        String scimei = prefs.getString(SCIMEI_KEY, null);
        if ( !TextUtils.isEmpty(scimei) ) {
            sCachedDeviceId = scimei;
            return scimei;
        }

        imei = null;
        if ( !TextUtils.isEmpty(imei) ) {
            scimei = imei;
        }

        if (TextUtils.isEmpty(scimei)) {
            // Generate a random string
            scimei = generateFallbackId();
        }

        // Stash scimei in SharedPreferences.
        prefs.edit().putString(SCIMEI_KEY, scimei).apply();
        // Cache scimei
        sCachedDeviceId = scimei;
        return scimei;
    }

    public synchronized static void saveDeviceId( String deviceId ) {
        if (sContext != null) {
            String path = sContext.getPackageName() + "_preferences";
            SharedPreferences preferences = sContext.getSharedPreferences(path, Context.MODE_PRIVATE);
            // Does nothing, not even caching, if init has not run.
            preferences.edit().putString(SCIMEI_KEY, deviceId).apply();

            sCachedDeviceId = deviceId;
        }
    }

    /**
     * check if the device id has invalid character sequence pattern.
     *
     * Invalid pattern is one character repeated over the whole id.
     * Like "000000000000000", "666666666666666"
     */
    static boolean isValidDeviceId( String deviceId ){
        if( TextUtils.isEmpty( deviceId ) ){
            return false;
        }
        // Examples: "123456789012345" is valid, fifteen 6s are not, and any id shorter than 15
        // characters is not.
        if( deviceId.length() < 15 ){
            return false;
        }
        // Returns as soon as two neighboring characters differ.
        for( int i = 0; i < deviceId.length() - 1; i++ ){
            if( deviceId.charAt( i ) != deviceId.charAt( i + 1 ) ){
                return true;
            }
        }
        return false;
    }

    static String generateFallbackId() {
        SecureRandom secureRandom = new SecureRandom();
        String base = Build.BRAND + Build.MODEL + Build.FINGERPRINT + System.nanoTime() + secureRandom.nextLong();
        // MD5 gives 16 bytes, so the id is 32 lowercase hex characters.
        return md5(base);
    }

    private static <T> T requireNonNull( T data ){
        if( data == null ){
            throw new NullPointerException();
        }
        return data;
    }

    private static String md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            String md5;
            md5 = "";
            int i;
            for (byte aB : b) {
                i = aB;
                // Bytes are signed, so -1 becomes 255 and prints as "ff"; values below 16 get a
                // leading zero, e.g. 10 becomes "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    md5 += "0";
                md5 += Integer.toHexString(i);
            }
            return md5.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the platform offers no MD5.
            return null;
        }
    }
}
