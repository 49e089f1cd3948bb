/* Stand-in for OkServer's OkUpload: keeps the upload tasks by tag. */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final Map<String, UploadTask<?>> tasks = new LinkedHashMap<>();

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    public static <T> UploadTask<T> request(String tag, Request<T, ?> request) {
        // Replaces any task kept under the tag; OkUpload hands back the existing one instead.
        UploadTask<T> task = new UploadTask<>(tag, request);
        INSTANCE.tasks.put(tag, task);
        return task;
    }

    public void removeAll() {
        for (UploadTask<?> task : new ArrayList<>(tasks.values())) {
            task.remove();
        }
        tasks.clear();
    }
}
