// Stand-in for Firebase Performance's TraceMetric (Performance Monitoring is not on the class path).
package com.google.firebase.perf.v1;

public final class TraceMetric {
    public static final class Builder {
    }
}
