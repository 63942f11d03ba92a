// Stand-in for Google Play services' tasks OnCompleteListener (not on Maven Central).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
