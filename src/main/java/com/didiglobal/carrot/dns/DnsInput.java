package com.didiglobal.carrot.dns;

/**
 * What the app tells Carrot's DNS glue about the user.
 */
public interface DnsInput {

    /** The user id, or null before sign-in. */
    String getUid();
}
