/* Stand-in for the permission helper that the mini-program container bundles (outside code): lets a
 * rationale go on with the request or cancel it. */
package com.didi.dimina.container.secondparty.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
