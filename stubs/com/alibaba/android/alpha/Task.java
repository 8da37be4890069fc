// Stand-in for the launch-task library com.alibaba.android.alpha (not served by the registry):
// written from its callers in this tree. Tasks run one after another in their declared order,
// each after the tasks it was declared to follow, on the thread that starts them.
package com.alibaba.android.alpha;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** One named piece of start-up work. */
public abstract class Task {

    private final String name;
    private final boolean runOnMainThread;
    private volatile boolean started;
    private volatile boolean finished;
    final List<Task> predecessors = new ArrayList<>();

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean runOnMainThread) {
        this.name = name;
        this.runOnMainThread = runOnMainThread;
    }

    public abstract void run();

    public String getName() {
        return name;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    /** Whether this task has started (running or finished). */
    public boolean k() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Runs the task once; a failure is logged and does not stop the tasks after it. */
    final void execute() {
        if (started) {
            return;
        }
        started = true;
        try {
            run();
        } catch (Throwable t) {
            Log.e("Alpha", "task " + name + " failed", t);
        } finally {
            finished = true;
        }
    }
}
