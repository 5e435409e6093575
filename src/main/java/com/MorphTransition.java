/*
 * An empty class with no fields or methods.
 */
package com;

public class MorphTransition {
}
