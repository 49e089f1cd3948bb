/*
 * Generic reply envelope of status code, message and a typed payload.
 */
package com.dormeno.common.http;

/**
 * 服务器返回的统一数据结构
 */
public class ServerModel<T> {

    /**
     * 成功返回码
     */
    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    /**
     * Only code 200 counts as success. Any other code, including 0 when the field is absent from
     * the JSON, is a failure.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
