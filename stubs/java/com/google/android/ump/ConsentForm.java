/* Stand-in for Google's User Messaging Platform consent SDK (not served here): no consent form is
 * ever required and privacy options are not required. See README. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** The error is null when the form was shown (or not needed) without trouble. */
        void onConsentFormDismissed(FormError error);
    }
}
