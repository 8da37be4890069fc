package org.garmeza.threeds.core;

/**
 * A card scheme's directory server: its id (RID), the id and JWK text of its public key, its root
 * certificate (PEM), its name and logo.
 */
public final class DirectoryServer {
    private final String id;
    private final String keyId;
    private final String publicKey;
    private final String rootCertificate;
    private final String name;
    private final int logo;

    public DirectoryServer(String id, String keyId, String publicKey, String rootCertificate, String name, int logo) {
        this.id = id;
        this.keyId = keyId;
        this.publicKey = publicKey;
        this.rootCertificate = rootCertificate;
        this.name = name;
        this.logo = logo;
    }

    /** Root certificate, PEM. */
    public String a() {
        return rootCertificate;
    }

    public String c() {
        return name;
    }

    /** Public key, JWK JSON text. */
    public String d() {
        return publicKey;
    }

    /** Directory server id (RID). */
    public String e() {
        return id;
    }
}
