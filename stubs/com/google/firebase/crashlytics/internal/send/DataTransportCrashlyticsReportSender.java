// Stand-in for Firebase Crashlytics' DataTransportCrashlyticsReportSender (Crashlytics is not on
// the class path); the report is passed on unchanged and sent nowhere.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class DataTransportCrashlyticsReportSender {
    public static Object a(CrashlyticsReport report) {
        return report;
    }
}
