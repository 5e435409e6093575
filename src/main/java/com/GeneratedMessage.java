/*
 * A message hierarchy in which ExtendableMessage owns an extension FieldSet. mutableExtensions
 * swaps a frozen set for a mutable copy before handing it out.
 */
package com;

public class GeneratedMessage implements ProtoMessage {

    public static class ExtensionDescriptor {
    }

    public static class GeneratedExtension<A, B> {
    }

    public static class ExtendableMessage extends GeneratedMessage {
        public FieldSet<ExtensionDescriptor> extensions = new FieldSet<>();

        /**
         * An immutable set is first replaced by a mutable copy, so the set returned can be changed.
         */
        public FieldSet<ExtensionDescriptor> mutableExtensions() {
            if (extensions.isImmutable) {
                // The message keeps the copy from now on, so later calls return that same set and
                // the frozen original is never changed.
                extensions = extensions.copy();
            }
            return extensions;
        }
    }
}
