/*
 * A marker interface with no methods.
 */
package com;

public interface ThumbListener {
}
