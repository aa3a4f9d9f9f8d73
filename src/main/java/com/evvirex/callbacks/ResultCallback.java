/*
 * Generic callback that passes one value of type T to its receiver through objectValue.
 */
package com.evvirex.callbacks;

public interface ResultCallback<T> {
    void objectValue(T value);
}
