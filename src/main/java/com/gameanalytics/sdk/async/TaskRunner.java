/*
 * Runs callables one at a time on a background thread and hands each result to a callback on the
 * Android main thread: execute queues the task, executeAndPost calls it and posts deliverResult to
 * the main looper.
 */
package com.gameanalytics.sdk.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskRunner {

    /**
     * One worker thread means queued tasks run one after another in submission order, never
     * concurrently.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<R> {
        void onResult(R result);
    }

    public static <R> void execute(Callable<R> callable, ResultCallback<R> callback) {
        executor.execute(() -> executeAndPost(callable, callback));
    }

    // Runs the task on the background thread; a failed task delivers null on the main thread.
    private static void executeAndPost(Callable callable, ResultCallback callback) {
        Object result;
        try {
            result = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // The lambda can capture only effectively final locals, and result is assigned twice.
        final Object finalResult = result;
        mainHandler.post(() -> deliverResult(callback, finalResult));
    }

    private static void deliverResult(ResultCallback callback, Object result) {
        // A null callback lets a task run without delivering a result.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
