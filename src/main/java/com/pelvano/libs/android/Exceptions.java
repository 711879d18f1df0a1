package com.pelvano.libs.android;

public class Exceptions {
    /**
     * An unchecked exception carrying the message, for callers that throw it where no checked
     * exception is declared.
     */
    public static RuntimeException newInstance(String message) {
        return new RuntimeException(message);
    }
}
