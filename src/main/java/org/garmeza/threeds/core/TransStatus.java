package org.garmeza.threeds.core;

/**
 * A 3-D Secure transaction's status: Y authenticated, A attempted, I informational, C challenge
 * required, D decoupled challenge, R rejected, N not authenticated, U could not be performed.
 */
public enum TransStatus {
    Y, A, I, C, D, R, N, U
}
