package app.async.executor;

/**
 * A request that BackgroundTask computes off the main thread and hands back on it.
 */
public interface AsyncRequest<T> {
}
