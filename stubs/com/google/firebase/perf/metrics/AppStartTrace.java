// Stand-in for Firebase Performance's AppStartTrace (Performance Monitoring is not on the class
// path); nothing is traced.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.v1.TraceMetric;

public final class AppStartTrace {
    public static void a(AppStartTrace trace, TraceMetric.Builder builder) {
    }
}
