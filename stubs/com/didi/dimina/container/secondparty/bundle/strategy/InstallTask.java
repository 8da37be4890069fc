/* Stand-in for the mini-program container SDK (outside code): the install that the package event
 * queue runs now, with when it began. */
package com.didi.dimina.container.secondparty.bundle.strategy;

public class InstallTask {
    public final long startTime = System.currentTimeMillis();
}
