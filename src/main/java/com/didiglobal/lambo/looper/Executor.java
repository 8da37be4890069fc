/*
 * Holds one lazily created executor reused across the library. getInstance builds the singleton
 * under a class lock; getExecutor makes a cached thread pool unless setExecutor supplied one, and
 * each MessageLooper keeps whichever pool existed when it was built.
 */
package com.didiglobal.lambo.looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {

    public static Executor instance;
    public ExecutorService executor;

    public static Executor getInstance() {
        if (instance == null) {
            synchronized (Executor.class) {
                if (instance == null) {
                    instance = new Executor();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }
}
