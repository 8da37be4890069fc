/*
 * Decides whether a zip archive on disk was signed with the same key as the running app. The
 * Context overload reads the app's first signing certificate from the package manager and passes
 * it to the Certificate overload. That overload first checks that the manifest's digest list
 * matches the archive's file list exactly and finds the signature block. It then checks the app
 * certificate against that block's public key, and finally reads every entry through a verifying
 * JarFile. Any failure along the way gives false rather than an exception.
 */
package com.didi.onehybrid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 校验Zip包是否可靠，主要是校验证书是否为当前应用
 */
public class ZipVerifyUtils {

    /**
     * Builds the app's own X.509 certificate from its first signature bytes; lookup or parsing
     * failures are logged and give false, while the zip checks happen in the other overload.
     */
    public static boolean verifyZip(Context context, String path) {
        PackageManager packageManager = context.getPackageManager();
        InputStream inputStream = null;
        try {
            Signature signature;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                // From API 28 the signing data comes from SigningInfo: with several signers the
                // content signers are used, otherwise the rotation history, and only index zero is
                // taken.
                Signature[] signatures = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners()
                        : signingInfo.getSigningCertificateHistory();
                signature = signatures[0];
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                signature = signatures[0];
            }
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = new ByteArrayInputStream(signature.toByteArray());
            Certificate certificate = certificateFactory.generateCertificate(inputStream);
            return verifyZip(certificate, path);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ZipUtil", e);
            return false;
        } catch (CertificateException e) {
            Log.w("ZipUtil", e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean verifyZip(Certificate certificate, String path) {
        try {
            // A null result means no .RSA or .DSA block was found, or the manifest digests and the
            // archive files disagree; both end in false through the catch below.
            String cerPath = checkZipFile(path);
            if (cerPath == null) {
                throw new Exception("can't find cert path from zip file.");
            } else {
                Certificate cert = getCertificateFromZip(path, cerPath);
                PublicKey key = cert.getPublicKey();
                // Throws unless the app certificate's signature checks out against the zip
                // certificate's public key, so a zip signed with another key returns false here.
                certificate.verify(key);
                return verifySignedEntries(path, key);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only if each non-directory entry outside META-INF carries a certificate whose
     * encoded public key equals the given key byte for byte; an archive with no such entries
     * returns true.
     */
    private static boolean verifySignedEntries(String path, PublicKey key) throws IOException {
        // The second argument turns on JarFile's signature checking, so a tampered entry makes the
        // read below throw, which the caller's catch turns into false.
        JarFile jarFile = new JarFile(new File(path), true);
        try {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || name.startsWith("META-INF/")) {
                    continue;
                }
                InputStream in = jarFile.getInputStream(entry);
                try {
                    // The entry must be read to its end before getCertificates returns anything,
                    // since the jar verifier fills in the signers only once the whole stream is
                    // consumed.
                    while (in.read(buffer) != -1) {
                    }
                } finally {
                    in.close();
                }
                Certificate[] certs = entry.getCertificates();
                boolean signedByKey = false;
                if (certs != null) {
                    for (Certificate c : certs) {
                        if (Arrays.equals(c.getPublicKey().getEncoded(), key.getEncoded())) {
                            signedByKey = true;
                            break;
                        }
                    }
                }
                if (!signedByKey) {
                    return false;
                }
            }
            return true;
        } finally {
            jarFile.close();
        }
    }

    private static Certificate getCertificateFromZip(String path, String cerName) throws Exception {
        InputStream in = null;
        ZipFile zip = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            zip = new ZipFile(new File(path));
            ZipEntry entry = zip.getEntry(cerName);
            in = zip.getInputStream(entry);
            return certificateFactory.generateCertificate(in);
        } finally {
            if (in != null) {
                in.close();
            }
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * Returns the signature block path only when the manifest sections holding a digest attribute
     * name exactly the non-directory files outside META-INF; otherwise returns null.
     */
    private static String checkZipFile(String path) throws IOException {
        String cerPath = null;
        String MANIFEST = "META-INF/MANIFEST.MF";
        Set<String> digestFileNames = new HashSet();
        ZipFile zipFile = new ZipFile(new File(path));
        try {
        ZipEntry manifestEntry = zipFile.getEntry(MANIFEST);
        InputStream in = zipFile.getInputStream(manifestEntry);
        Manifest manifest;
        try {
            manifest = new Manifest(in);
        } finally {
            in.close();
        }
        Iterator it = manifest.getEntries().entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<String, Attributes> entry = (Map.Entry)it.next();
            Attributes attributes = (Attributes)entry.getValue();
            Iterator attrNameIterator = attributes.keySet().iterator();

            while(attrNameIterator.hasNext()) {
                Object attrNameO = attrNameIterator.next();
                if (attrNameO instanceof Attributes.Name) {
                    Attributes.Name attrName = (Attributes.Name)attrNameO;
                    // Any attribute name containing -Digest, such as SHA-256-Digest, marks the
                    // section as a signed file; one match is enough, hence the break.
                    if (attrName.toString().contains("-Digest")) {
                        digestFileNames.add(entry.getKey());
                        break;
                    }
                }
            }
        }

        Set<String> allFileNames = new HashSet();
        Enumeration<? extends ZipEntry> ent = zipFile.entries();

        while(ent.hasMoreElements()) {
            ZipEntry entry = ent.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            if (!name.startsWith("META-INF/")) {
                allFileNames.add(name);
            } else if (name.endsWith(".RSA") || name.endsWith(".DSA")) {
                cerPath = name;
            }
        }

        Set<String> signedNotHasFileNames = new HashSet(allFileNames);
        signedNotHasFileNames.removeAll(digestFileNames);
        Set<String> hasNotSignedFileNames = new HashSet(digestFileNames);
        hasNotSignedFileNames.removeAll(allFileNames);
        // Example: files {a.js, b.css} with a digest only for a.js leave {b.css} in the first
        // difference, so null is returned; a digest for an absent c.js fills the second difference
        // the same way.
        return !signedNotHasFileNames.isEmpty() || !hasNotSignedFileNames.isEmpty() ? null : cerPath;
        } finally {
            zipFile.close();
        }
    }
}
