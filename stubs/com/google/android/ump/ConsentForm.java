// Stand-in for com.google.android.ump.ConsentForm (Google User Messaging Platform, not served by
// Maven Central). The app only uses its dismissal listener; no form is ever shown here.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
