/*
 * Stand-in for Firebase's instance id (its push server can't be had here). Written from the app's
 * callers: getInstanceId hands out an id and a push token made on this machine, the same until
 * deleteInstanceId drops them.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private InstanceIdResult result;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (result == null) {
            final String id = UUID.randomUUID().toString();
            final String token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            result = new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return token;
                }
            };
        }
        return Tasks.forResult(result);
    }

    public synchronized void deleteInstanceId() {
        result = null;
    }
}
