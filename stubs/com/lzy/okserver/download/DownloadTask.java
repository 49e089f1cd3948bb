/* Stand-in for OkServer's DownloadTask: a download's settings and listeners, saved by tag. */
package com.lzy.okserver.download;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    public final Progress progress;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private int priority;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask register(DownloadListener listener) {
        // Listeners with the same tag pile up here, whereas OkServer keeps one per tag.
        if (listener != null) listeners.add(listener);
        return this;
    }

    public DownloadTask priority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }
}
