package com.dormeno.common.http;

public interface OnResponseListener {

    /**
     * 返回成功
     */
    void onSuccess(ServerModel mServerModel);

    /**
     * 返回错误
     */
    void onError(ServerModel mBaseModel);

    /**
     * 请求失败
     */
    void onFail();

}
