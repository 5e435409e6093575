/*
 * A FallbackTask whose constructor always passes 0 to its parent.
 */
package com;

public class DefaultFallbackTask extends FallbackTask {
    public DefaultFallbackTask()
    {
        super(0);
    }
}
