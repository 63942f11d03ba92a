// Stand-in for Google Play services' Tasks (not on Maven Central): makes finished tasks for the other stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task that has already succeeded with result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
