/*
 * A one-method callback that takes a value and returns nothing, so a lambda can implement it.
 */
package com.pelvano.libs.android;

public interface Consumer<T> {
    void accept(T obj);
}
