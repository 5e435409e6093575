/*
 * Field values keyed by descriptor. makeImmutable wraps the map read-only, and copy builds a fresh
 * mutable set with the same entries.
 */
package com;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The values of a message's fields, keyed by their descriptors.
 */
public final class FieldSet<T> {
    public Map<T, Object> fields = new HashMap<>();
    public boolean isImmutable;

    public void makeImmutable() {
        // After this, puts on fields throw UnsupportedOperationException.
        fields = Collections.unmodifiableMap(fields);
        isImmutable = true;
    }

    public FieldSet<T> copy() {
        FieldSet<T> copy = new FieldSet<>();
        // The copy is shallow and always starts mutable, even when this set is frozen.
        copy.fields.putAll(fields);
        return copy;
    }
}
