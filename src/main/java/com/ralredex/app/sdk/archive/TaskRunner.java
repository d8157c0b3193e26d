/*
 * A single process-wide worker thread runs tasks one at a time, in the order they were submitted.
 * A task queued last therefore runs only after all earlier ones have finished.
 */
package com.ralredex.app.sdk.archive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// one background thread that runs its tasks in order, off the UI thread
public final class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskRunner() {
        super();
    }

    public static TaskRunner getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
