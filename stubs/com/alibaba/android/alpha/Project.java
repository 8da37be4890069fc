// Stand-in for the launch-task library com.alibaba.android.alpha (not served by the registry):
// written from its callers in this tree. Tasks run one after another in their declared order,
// each after the tasks it was declared to follow, on the thread that starts them.
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.List;

/** A group of tasks, itself a task: running it runs its tasks in order. */
public class Project extends Task {

    private final List<Task> tasks;

    Project(List<Task> tasks) {
        super("Project");
        this.tasks = tasks;
    }

    @Override
    public void run() {
        List<Task> done = new ArrayList<>();
        for (Task t : tasks) {
            runAfterPredecessors(t, done);
        }
    }

    private void runAfterPredecessors(Task t, List<Task> done) {
        if (done.contains(t)) {
            return;
        }
        done.add(t);
        for (Task p : t.predecessors) {
            if (tasks.contains(p)) {
                runAfterPredecessors(p, done);
            }
        }
        t.execute();
    }

    /**
     * a(task) adds a task; d(task) and f(tasks..) make the last added task follow those tasks;
     * h() builds the project.
     */
    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();
        private Task last;

        public Builder a(Task task) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
            last = task;
            return this;
        }

        public Builder d(Task predecessor) {
            return f(predecessor);
        }

        public Builder f(Task... predecessors) {
            if (last != null) {
                for (Task p : predecessors) {
                    last.predecessors.add(p);
                }
            }
            return this;
        }

        public Project h() {
            return new Project(new ArrayList<>(tasks));
        }
    }
}
