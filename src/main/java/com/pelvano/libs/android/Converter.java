/*
 * A one-method mapping from a T to a K, so a lambda can implement it.
 */
package com.pelvano.libs.android;

public interface Converter<T, K> {
    K apply(T t);
}
