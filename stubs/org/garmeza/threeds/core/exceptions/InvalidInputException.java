/* Stand-in for the 3-D Secure SDK API's errors (outside code): an argument the SDK does not accept. */
package org.garmeza.threeds.core.exceptions;

public class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message) {
        super(message);
    }

    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
