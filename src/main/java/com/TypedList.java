/*
 * Extends the raw List with typed value access, key listing and copying.
 */
package com;

import java.util.List;

public interface TypedList extends List {

    void addValue(ByteSequence value);

    List<?> getKeys();

    Object getValue(int i);

    TypedList copy();
}
