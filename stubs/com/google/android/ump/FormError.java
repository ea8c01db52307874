/*
 * Stand-in for UMP's form error.
 */
package com.google.android.ump;

/**
 * Holds only a message; UMP's FormError also has getErrorCode and getMessage.
 */
public class FormError {
    private final String mMessage;

    FormError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
