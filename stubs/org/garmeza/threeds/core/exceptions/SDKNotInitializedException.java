/* Stand-in for the 3-D Secure SDK API's errors (outside code): a call before initialisation. */
package org.garmeza.threeds.core.exceptions;

public class SDKNotInitializedException extends RuntimeException {
    public SDKNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
