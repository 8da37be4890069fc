// Stand-in for the thread-pool SDK's job: a task handed to TheOneExecutors, run as given.
package com.didi.sdk.the_one_executors.job;

public class Job implements Runnable {

    private final Runnable runnable;

    public Job(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
