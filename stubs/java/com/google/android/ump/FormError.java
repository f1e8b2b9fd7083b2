/* Stand-in for Google's User Messaging Platform consent SDK (not served here): no consent form is
 * ever required and privacy options are not required. See README. */
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
