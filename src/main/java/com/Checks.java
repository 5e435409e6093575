/*
 * Throws NullPointerException with the given message when the reference is null; otherwise returns
 * the reference unchanged.
 */
package com;

public final class Checks {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
