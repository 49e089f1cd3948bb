/* Stand-in for OkServer's UploadTask: start() posts the multipart request and reports to the listeners. */
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

public class UploadTask<T> {

    private final Request<T, ?> request;
    private final Progress progress = new Progress();
    private final List<UploadListener<T>> listeners = new ArrayList<>();

    public UploadTask(String tag, Request<T, ?> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    /**
     * Stores nothing, unlike OkServer's, which writes the progress to its database.
     */
    public UploadTask<T> save() {
        return this;
    }

    public void start() {
        // Runs on the calling thread, unlike OkServer's thread pool, with one onProgress only at
        // the end.
        progress.status = Progress.LOADING;
        for (UploadListener<T> l : new ArrayList<>(listeners)) l.onStart(progress);
        T body;
        try {
            body = request.execute();
        } catch (Throwable e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            for (UploadListener<T> l : new ArrayList<>(listeners)) l.onError(progress);
            return;
        }
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        for (UploadListener<T> l : new ArrayList<>(listeners)) l.onProgress(progress);
        for (UploadListener<T> l : new ArrayList<>(listeners)) l.onFinish(body, progress);
    }

    public void remove() {
        for (UploadListener<T> l : new ArrayList<>(listeners)) l.onRemove(progress);
        listeners.clear();
    }
}
