/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task. The real one belongs to
 * the Google Play services libraries, whose host program this machine lacks. Plain stand-in
 * written from the app's callers: a task that is already complete.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A completed operation: a result, or the exception that made it fail.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    /**
     * A task that succeeded with {@code result}, or failed with {@code exception} when it is not null.
     */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * The result; throws IllegalStateException when the task failed.
     */
    public T getResult() {
        if (exception != null) {
            // Real tasks throw RuntimeExecutionException here.
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls {@code listener} on the main looper, unless {@code activity} is destroyed by then.
     */
    public Task<T> addOnCompleteListener(final Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Real tasks drop these listeners at onStop already.
                if (!activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
