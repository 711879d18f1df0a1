package com.pelvano.api;

/**
 * 通用回调接口.
 */
public interface Callback<T> {
    /** 请求成功 */
    void onSuccess(T data);
    /** 请求失败 */
    void onError(String errorBody, String message);
}
