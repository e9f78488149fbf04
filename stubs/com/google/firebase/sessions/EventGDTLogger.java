// Stand-in for Firebase Sessions' EventGDTLogger (Firebase Sessions is not on the class path); the
// event is passed on unchanged and logged nowhere.
package com.google.firebase.sessions;

public final class EventGDTLogger {
    public static Object a(EventGDTLogger logger, SessionEvent event) {
        return event;
    }
}
