// Stand-in for the face SDK's upload encryption (dfbasesdk.encrypt.Encrypter): a fresh AES key per
// request encrypts the request parts (AES/CBC/PKCS5, random IV put before the data); the key goes
// along Base64-encoded, as no server public key is available to wrap it.
package com.didichuxing.dfbasesdk.encrypt;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encrypter {

    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Encrypter() {
    }

    /** A new 128-bit AES key. */
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    /** The key as sent along with the request. */
    public static String encryptKey(byte[] key) {
        return key == null ? null : Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** Base64 of IV + AES(text); null when it cannot encrypt. */
    public static String encryptString(String text, byte[] key) {
        if (text == null) {
            return null;
        }
        byte[] data = encryptBytes(text.getBytes(StandardCharsets.UTF_8), key);
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encryptText(String text, byte[] key) {
        return encryptString(text, key);
    }

    public static String encrypt(String text, byte[] key) {
        return encryptString(text, key);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return encryptBytes(data, key);
    }

    /** IV + AES(data); null when it cannot encrypt. */
    public static byte[] encryptBytes(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Writes IV + AES(file) next to the file ("<name>.enc"); null when it cannot. */
    public static File encryptFile(File file, byte[] key) {
        if (file == null || !file.isFile() || key == null) {
            return null;
        }
        File target = new File(file.getParentFile(), file.getName() + ".enc");
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try (InputStream in = new FileInputStream(file); OutputStream raw = new FileOutputStream(target)) {
            raw.write(iv);
            try (OutputStream out = new CipherOutputStream(raw, cipher(Cipher.ENCRYPT_MODE, key, iv))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (IOException | GeneralSecurityException e) {
            target.delete();
            return null;
        }
    }

    public static File encryptFile(String path, byte[] key) {
        return path == null ? null : encryptFile(new File(path), key);
    }

    static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
