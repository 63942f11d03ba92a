// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not on Maven Central): a local device token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** Made once per process, like a registration token that stays until the app is reinstalled. */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** An already successful task holding this process's token. */
    public Task<String> getToken() {
        // Unlike an FCM token, which lasts across launches, this one changes every time the
        // process starts.
        return Tasks.forResult(token);
    }
}
