/*
 * An empty implementation of InstanceSchema.
 */
package com;

public class LiteInstanceSchema implements InstanceSchema {
}
