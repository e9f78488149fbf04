// Stand-in for Firebase Crashlytics' SessionReportingCoordinator (Crashlytics is not on the class
// path); nothing is reported.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

public final class SessionReportingCoordinator {
    public static Object b(SessionReportingCoordinator coordinator, Task task) {
        return task.isSuccessful();
    }
}
