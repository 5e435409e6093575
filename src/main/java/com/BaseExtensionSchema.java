/*
 * An abstract contract for message extensions, keyed by the descriptor type T. Subclasses test a
 * message for extensions, return its set for reading or a mutable one, and freeze that set. They
 * also number, write, look up and parse single extension entries through the registry and the
 * unknown-field schema.
 */
package com;

import java.util.Map;

/**
 * Reads and writes the extensions of messages whose extension fields are described by T.
 */
public abstract class BaseExtensionSchema<T> {
    public abstract boolean hasExtensions(ProtoMessage message);

    public abstract FieldSet<T> getExtensions(Object obj);

    public abstract FieldSet<T> getMutableExtensions(Object obj);

    public abstract void makeImmutable(Object obj);

    public abstract int extensionNumber(Map.Entry<?, ?> entry);

    public abstract void serializeExtension(ProtoWriter writer, Map.Entry<?, ?> entry);

    public abstract Object findExtensionByNumber(ExtensionRegistry registry, ProtoMessage defaultInstance, int number);

    public abstract <UT, UB> UB parseExtension(ProtoReader reader, Object extensionObject, ExtensionRegistry registry,
            FieldSet<T> extensions, UB unknownFields, UnknownFieldSchema<UT, UB> unknownFieldSchema);
}
