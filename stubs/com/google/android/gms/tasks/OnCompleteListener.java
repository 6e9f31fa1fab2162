/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener. The real one
 * belongs to the Google Play services libraries, whose host program this machine lacks. Plain
 * stand-in written from the app's callers.
 */
package com.google.android.gms.tasks;

/**
 * Called when a {@link Task} completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
