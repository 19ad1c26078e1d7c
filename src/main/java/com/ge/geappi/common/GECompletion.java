/*
 * Base completion callback whose completedWith ignores the status, so a subclass overrides it only
 * to react.
 */
package com.ge.geappi.common;

public abstract class GECompletion implements  GECompletionInterface {
    public enum GECompletionStatus {
        ignore, success, failed, unknown
    }

    public void completedWith(GECompletionStatus  status) {
    }

}
