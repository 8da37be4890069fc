package app.async.executor;

import java.util.concurrent.Executor;

/**
 * An Executor that hands each task to the one it wraps.
 */
public class ExecutorWrapper implements Executor {

    private final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
