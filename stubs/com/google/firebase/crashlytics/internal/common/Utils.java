// Stand-in for Firebase Crashlytics' internal Utils (Crashlytics is not on the class path): the
// continuation that releases a latch once a task ends.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    public static Object b(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }
}
