// Stand-in for Firebase Crashlytics' CrashlyticsRemoteConfigListener (Crashlytics is not on the
// class path).
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsRemoteConfigListener {
}
