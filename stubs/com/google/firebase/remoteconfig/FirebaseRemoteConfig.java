// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (Remote Config is not on the class
// path); nothing is fetched or activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class FirebaseRemoteConfig {
    public static Task<Void> c(ConfigContainer container) {
        return Tasks.forResult(null);
    }

    public static Object d(Task first, Task second) {
        return Tasks.forResult(false);
    }
}
