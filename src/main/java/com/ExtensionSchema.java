/*
 * Adapts extendable generated messages to the extension schema contract. It detects extendable
 * messages, returns either their stored extension set or the mutable set the message hands out,
 * freezes the stored set, and looks up registered extensions by containing message and field
 * number. Extension numbering, serialization and parsing cast their argument first, so a wrong
 * type raises ClassCastException before the unsupported path is reached.
 */
package com;

import java.util.Map;

public final class ExtensionSchema extends BaseExtensionSchema<GeneratedMessage.ExtensionDescriptor> {

    @Override
    public final boolean hasExtensions(ProtoMessage message) {
        // Any other message type yields false, and so does null, because instanceof is false for
        // null.
        return message instanceof GeneratedMessage.ExtendableMessage;
    }

    @Override
    public final FieldSet<GeneratedMessage.ExtensionDescriptor> getExtensions(Object obj) {
        // Casts without checking, so the caller must pass only objects for which hasExtensions is
        // true, or a ClassCastException follows.
        return ((GeneratedMessage.ExtendableMessage) obj).extensions;
    }

    @Override
    public final FieldSet<GeneratedMessage.ExtensionDescriptor> getMutableExtensions(Object obj) {
        return ((GeneratedMessage.ExtendableMessage) obj).mutableExtensions();
    }

    @Override
    public final void makeImmutable(Object obj) {
        ((GeneratedMessage.ExtendableMessage) obj).extensions.makeImmutable();
    }

    @Override
    public final int extensionNumber(Map.Entry<?, ?> entry) {
        // Checks the key type, then fails as unsupported.
        GeneratedMessage.ExtensionDescriptor descriptor = (GeneratedMessage.ExtensionDescriptor) entry.getKey();
        // NoSuchMethodError is an Error, not an Exception, so catch blocks for Exception will not
        // stop it.
        throw new NoSuchMethodError();
    }

    @Override
    public final void serializeExtension(ProtoWriter writer, Map.Entry<?, ?> entry) {
        // Checks the key type, then fails as unsupported.
        GeneratedMessage.ExtensionDescriptor descriptor = (GeneratedMessage.ExtensionDescriptor) entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final Object findExtensionByNumber(ExtensionRegistry registry, ProtoMessage defaultInstance, int number) {
        // The key pairs the default instance with the number, so the same field number on two
        // message types finds separate entries.
        return registry.extensionsByNumber.get(new ExtensionRegistry.ObjectIntPair(defaultInstance, number));
    }

    @Override
    public final <UT, UB> UB parseExtension(ProtoReader reader, Object extensionObject, ExtensionRegistry registry,
            FieldSet<GeneratedMessage.ExtensionDescriptor> extensions, UB unknownFields,
            UnknownFieldSchema<UT, UB> unknownFieldSchema) {
        // Checks the extension type, then fails as unsupported.
        GeneratedMessage.GeneratedExtension extension = (GeneratedMessage.GeneratedExtension) extensionObject;
        throw new NoSuchMethodError();
    }

}
