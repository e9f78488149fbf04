// Stand-in for Firebase Remote Config's ConfigContainer (Remote Config is not on the class path).
package com.google.firebase.remoteconfig.internal;

public final class ConfigContainer {
}
