// Stand-in for Firebase Sessions' SessionEvent (Firebase Sessions is not on the class path).
package com.google.firebase.sessions;

public final class SessionEvent {
}
