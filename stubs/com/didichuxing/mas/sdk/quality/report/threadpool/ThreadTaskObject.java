/* Stand-in for the MAS SDK's background task: d() runs the task on a thread of its own. */
package com.didichuxing.mas.sdk.quality.report.threadpool;

public abstract class ThreadTaskObject implements Runnable {

    public void d() {
        new Thread(this, getClass().getSimpleName()).start();
    }
}
