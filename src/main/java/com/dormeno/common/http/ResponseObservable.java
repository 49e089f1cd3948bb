/*
 * Adapts an RxJava Observer of ServerModel to an OnResponseListener. Each emitted reply is routed
 * to onSuccess or onError by its isSuccess flag, and a stream error becomes onFail plus log lines.
 * The listener may be null, in which case replies are dropped.
 */
package com.dormeno.common.http;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * Http请求观察者
 */
public class ResponseObservable implements Observer<ServerModel> {

    /**
     * 回调监听
     */
    private OnResponseListener mOnResponseListener;

    public ResponseObservable(OnResponseListener onResponseListener) {
        mOnResponseListener = onResponseListener;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull ServerModel baseModel) {
        // Exceptions thrown by the listener are caught and printed here, so they never reach this
        // observer's onError path.
        try {
            if (baseModel.isSuccess()) {
                if (mOnResponseListener != null)
                    mOnResponseListener.onSuccess(baseModel);
            } else {
                if (mOnResponseListener != null)
                    mOnResponseListener.onError(baseModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (mOnResponseListener != null)
            mOnResponseListener.onFail();
        if (e != null) {
            LogUtils.e("HTTP_ERROR = " + e.getMessage());
            LogUtils.e("HTTP_ERROR = " + e.getLocalizedMessage());
            LogUtils.e("HTTP_ERROR = " + e.getCause());
            LogUtils.e("HTTP_ERROR = " + e.getStackTrace());
        }
    }

    @Override
    public void onComplete() {

    }
}
