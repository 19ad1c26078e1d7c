/*
 * Package-private contract for receiving one completion status value.
 */
package com.ge.geappi.common;

interface GECompletionInterface {
    void completedWith(GECompletion.GECompletionStatus  status);
}
