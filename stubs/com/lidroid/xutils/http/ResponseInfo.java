/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served by Maven Central): the result of a
 * finished request and its status code.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
