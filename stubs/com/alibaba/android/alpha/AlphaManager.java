// Stand-in for the launch-task library com.alibaba.android.alpha (not served by the registry):
// written from its callers in this tree. Tasks run one after another in their declared order,
// each after the tasks it was declared to follow, on the thread that starts them.
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the added projects when started. Tasks handed to s() wait until the start-up projects
 * have finished. getInstance/E, addProject/l and start/I are the same calls under the names
 * their callers use.
 */
public final class AlphaManager {

    private static AlphaManager sInstance;

    private final List<Task> projects = new ArrayList<>();
    private final List<Task> afterStartup = new ArrayList<>();
    private boolean startupFinished;

    private AlphaManager() {
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlphaManager();
        }
        return sInstance;
    }

    public static AlphaManager E(Context context) {
        return getInstance(context);
    }

    public synchronized void addProject(Task project) {
        projects.add(project);
    }

    public void l(Task project) {
        addProject(project);
    }

    public void start() {
        List<Task> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(projects);
            projects.clear();
        }
        for (Task p : toRun) {
            p.execute();
        }
        List<Task> waiting;
        synchronized (this) {
            startupFinished = true;
            waiting = new ArrayList<>(afterStartup);
            afterStartup.clear();
        }
        for (Task t : waiting) {
            t.execute();
        }
    }

    public void I() {
        start();
    }

    /** Whether the start-up projects have run. */
    public synchronized boolean F() {
        return startupFinished;
    }

    /** Runs the task once start-up has finished (at once when it has). */
    public void s(Task task) {
        synchronized (this) {
            if (!startupFinished) {
                afterStartup.add(task);
                return;
            }
        }
        task.execute();
    }
}
