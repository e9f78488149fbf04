// Stand-in for Firebase Crashlytics' CrashlyticsNativeComponentDeferredProxy (Crashlytics is not
// on the class path); the provider handed to it is not used.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class CrashlyticsNativeComponentDeferredProxy {
    public static void b(CrashlyticsNativeComponentDeferredProxy proxy, Provider provider) {
    }
}
