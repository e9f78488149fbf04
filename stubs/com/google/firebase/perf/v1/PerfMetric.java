// Stand-in for Firebase Performance's PerfMetric (Performance Monitoring is not on the class path).
package com.google.firebase.perf.v1;

public final class PerfMetric {
    public byte[] toByteArray() {
        // Always empty; a real message serializes its set fields.
        return new byte[0];
    }
}
