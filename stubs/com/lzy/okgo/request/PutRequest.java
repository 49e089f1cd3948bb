/* Stand-in for OkGo 3.x's PutRequest. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class PutRequest<T> extends Request<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body() {
        return RequestBody.create(null, new byte[0]);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
