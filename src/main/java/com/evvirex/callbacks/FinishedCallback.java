/*
 * Single-method callback reporting that an operation has ended, with no result.
 */
package com.evvirex.callbacks;

public interface FinishedCallback {
    void onFinished();
}
