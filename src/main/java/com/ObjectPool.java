/*
 * A generic class with no fields or methods.
 */
package com;

public class ObjectPool<T> {
}
