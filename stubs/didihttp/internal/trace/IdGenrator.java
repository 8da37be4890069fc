/*
 * Stand-in for the didihttp SDK's request-id generator: ids made the way Rabbit makes them
 * (com.didiglobal.rabbit.util.IdGenerator).
 */
package didihttp.internal.trace;

import com.didiglobal.rabbit.util.IdGenerator;

public final class IdGenrator {
    private IdGenrator() {
    }

    /**
     * @param localAddress the local IPv4 address, or null
     * @return a new request id
     */
    public static String a(String localAddress) {
        return IdGenerator.generateId(localAddress);
    }
}
