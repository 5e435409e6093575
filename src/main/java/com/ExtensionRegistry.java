/*
 * Maps a key of a containing type's default instance and a field number to a registered extension.
 * ObjectIntPair keys compare the instance by identity, so a lookup finds an entry only when it
 * passes the very same default-instance object and number.
 */
package com;

import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistry {
    public final Map<ObjectIntPair, GeneratedMessage.GeneratedExtension<?, ?>> extensionsByNumber = new HashMap<>();

    /**
     * Key of a containing type's default instance and a field number; equal for the same object
     * and number.
     */
    public static final class ObjectIntPair {
        public final Object object;
        public final int number;

        public ObjectIntPair(Object object, int number) {
            this.object = object;
            this.number = number;
        }

        @Override
        public int hashCode() {
            // The identity hash keeps equal but distinct instances apart; an identity hash of 3
            // with number 7 gives 3 * 65535 + 7 = 196612, and overflow only wraps.
            return System.identityHashCode(object) * 65535 + number;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ObjectIntPair)) {
                return false;
            }
            ObjectIntPair other = (ObjectIntPair) obj;
            return object == other.object && number == other.number;
        }
    }
}
