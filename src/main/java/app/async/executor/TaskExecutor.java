package app.async.executor;

import java.util.concurrent.Executor;

/**
 * Adds nothing of its own. It only passes the executor to ExecutorWrapper.
 */
public class TaskExecutor extends ExecutorWrapper {
    public TaskExecutor(Executor executor) {
        super(executor);
    }
}
