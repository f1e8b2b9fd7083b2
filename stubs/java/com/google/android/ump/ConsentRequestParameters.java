/* Stand-in for Google's User Messaging Platform consent SDK (not served here): no consent form is
 * ever required and privacy options are not required. See README. */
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
