// Stand-in for Firebase Crashlytics' CrashlyticsReport (Crashlytics is not on the class path).
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
}
