/*
 * An abstract generic class with no members.
 */
package com;

public abstract class UnknownFieldSchema<UT, UB> {
}
