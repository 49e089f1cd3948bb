/*
 * OkGo converter that parses a response body as JSON into the Type given at construction, which
 * can be a generic type such as ServerModel of a data class.
 */
package com.dormeno.common.http;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把服务器返回的 JSON 转成指定类型
 */
public class JsonConvert<T> implements Converter<T> {

    private final Type type;

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response without a body gives null instead of an exception.
        if (body == null) {
            return null;
        }
        // Streams the body into a new Gson instance; malformed JSON surfaces as an exception from
        // convertResponse.
        return new Gson().fromJson(body.charStream(), type);
    }
}
