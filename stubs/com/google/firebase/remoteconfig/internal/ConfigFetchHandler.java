// Stand-in for Firebase Remote Config's ConfigFetchHandler (Remote Config is not on the class
// path); nothing is fetched.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ConfigFetchHandler {
    public static final class FetchResponse {
    }

    public static Task b(FetchResponse response, ConfigContainer container) {
        return Tasks.forResult(response);
    }
}
