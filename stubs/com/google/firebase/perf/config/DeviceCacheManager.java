// Stand-in for Firebase Performance's DeviceCacheManager (Performance Monitoring is not on the
// class path); nothing is cached.
package com.google.firebase.perf.config;

import android.content.Context;

public final class DeviceCacheManager {
    public static void a(DeviceCacheManager manager, Context context) {
    }
}
