/*
 * Supplies an object on each get call.
 */
package com;

public interface ProviderFactory {
    Object get();
}
