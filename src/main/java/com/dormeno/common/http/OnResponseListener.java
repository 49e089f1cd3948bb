/*
 * A callback contract in which onSuccess and onError receive the parsed server reply and onFail
 * receives nothing.
 */
package com.dormeno.common.http;

public interface OnResponseListener<T> {

    /**
     * 返回成功
     */
    void onSuccess(ServerModel<T> mServerModel);

    /**
     * 返回错误
     */
    void onError(ServerModel<T> mBaseModel);

    /**
     * 请求失败
     */
    void onFail();

}
