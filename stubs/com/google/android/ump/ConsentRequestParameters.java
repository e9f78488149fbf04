// Stand-in for Google's User Messaging Platform (UMP consent SDK) class
// com.google.android.ump.ConsentRequestParameters: an empty request.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
