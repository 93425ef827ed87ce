// Stand-in for com.google.android.ump.FormError (Google User Messaging Platform, not served by
// Maven Central). Error codes: 1 internal error, 2 internet error, 3 invalid operation, 4 time out.
package com.google.android.ump;

public class FormError {
    private final int errorCode;

    public FormError(int errorCode, String message) {
        // Drops message; the SDK's FormError returns it from getMessage.
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
