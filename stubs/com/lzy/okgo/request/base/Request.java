/* Stand-in for OkGo 3.x's Request: a request builder that runs on the served OkHttp. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** The body to send, or null for a request without one. */
    protected abstract RequestBody body();

    protected abstract String method();

    /** Runs the call on the calling thread and converts its response. */
    public T execute() throws Throwable {
        // The tag is always the URL, so cancelTag matches by URL; OkGo tags a call with whatever
        // tag() was given.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(method(), body());
        try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            if (converter == null) {
                throw new IOException("no converter for " + url);
            }
            return converter.convertResponse(response);
        }
    }
}
