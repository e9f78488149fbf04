// Stand-in for Firebase Crashlytics' CrashlyticsWorker (Crashlytics is not on the class path).
// Only the task continuations the shared callbacks name; they pass results on and send nothing.
package com.google.firebase.crashlytics.internal;

import com.google.android.gms.tasks.Task;

public final class CrashlyticsWorker {
    public static Object a(Task task) {
        return task.getResult();
    }

    public static Object b(Task task) {
        return task.getResult();
    }

    public static Object d(Runnable runnable, Task task) {
        runnable.run();
        return null;
    }
}
