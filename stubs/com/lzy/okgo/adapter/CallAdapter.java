/* Stand-in for OkGo 3.x's CallAdapter: turns a request into the caller's kind of call. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {

    R adapt(Request<T, ?> request);
}
