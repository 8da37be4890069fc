/* Stand-in for the Swarm toolkit's time service: a bundle service giving the server-time offset. */
package com.didichuxing.swarm.toolkit;

public interface TimeService {

    /** Server time minus device time, in milliseconds. */
    long b();
}
