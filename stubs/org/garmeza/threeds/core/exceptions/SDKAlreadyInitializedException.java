/* Stand-in for the 3-D Secure SDK API's errors (outside code): a second initialisation. */
package org.garmeza.threeds.core.exceptions;

public class SDKAlreadyInitializedException extends RuntimeException {
    public SDKAlreadyInitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
