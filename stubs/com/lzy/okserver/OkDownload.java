/* Stand-in for OkServer's OkDownload: keeps the download tasks by tag. */
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public boolean hasTask(String tag) {
        return tasks.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    public static DownloadTask restore(Progress progress) {
        // A task already kept under the tag is replaced here, unlike OkDownload, which hands back
        // the existing task.
        DownloadTask task = new DownloadTask(progress);
        INSTANCE.tasks.put(progress.tag, task);
        return task;
    }

    public static DownloadTask request(String tag, GetRequest<File> request) {
        Progress progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        return restore(progress);
    }
}
