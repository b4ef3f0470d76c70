package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served. Written for this build, not the library's code: it keeps the members the app calls
 * (getInstance, log, recordException) and records the messages and exceptions locally in memory,
 * sending nothing anywhere.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        if (throwable != null) {
            exceptions.add(throwable);
        }
    }

    /** The messages given to log, oldest first. */
    public List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** The exceptions given to recordException, oldest first. */
    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }
}
