// Stand-in for Firebase Crashlytics' RemoteConfigDeferredProxy (Crashlytics is not on the class
// path); the provider handed to it is not used.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class RemoteConfigDeferredProxy {
    public static void a(CrashlyticsRemoteConfigListener listener, Provider provider) {
    }
}
