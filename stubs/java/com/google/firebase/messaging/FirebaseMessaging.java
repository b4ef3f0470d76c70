/*
 * Stand-in for firebase-messaging's FirebaseMessaging (firebase-messaging is not served). Written
 * from the app's callers: deleteToken drops this app's instance id and token (the instance-id
 * stand-in beside it), off the calling thread.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> deleteToken() {
        return Tasks.call(executor, () -> {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            return null;
        });
    }
}
