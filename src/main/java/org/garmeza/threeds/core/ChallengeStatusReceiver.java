package org.garmeza.threeds.core;

/**
 * Outcome of a challenge.
 */
public interface ChallengeStatusReceiver {

    /** The challenge timed out. */
    void a();

    /** The issuer's server answered with a protocol error. */
    void b(ProtocolErrorEvent protocolErrorEvent);

    /** The challenge completed. */
    void c(CompletionEvent completionEvent);

    /** The challenge failed at run time. */
    void d(RuntimeErrorEvent runtimeErrorEvent);

    /** The cardholder cancelled. */
    void e();
}
