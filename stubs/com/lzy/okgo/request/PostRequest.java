/* Stand-in for OkGo 3.x's PostRequest: a JSON body, or a multipart body when files are added. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private String json;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        for (File file : files) {
            params(key, file);
        }
        return this;
    }

    @Override
    protected RequestBody body() {
        // Added files win over upJson here, unlike OkGo, which sends the upJson body first; every
        // file part goes as application/octet-stream.
        if (files.isEmpty()) {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json == null ? "" : json);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart(fileKeys.get(i), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }

    @Override
    protected String method() {
        return "POST";
    }
}
