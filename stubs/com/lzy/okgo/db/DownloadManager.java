/* Stand-in for OkGo 3.x's DownloadManager: the saved progress of downloads, kept in memory. */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Lost when the process ends; OkGo's DownloadManager keeps this in a database.
     */
    private final Map<String, Progress> saved = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return saved.get(tag);
    }

    public void replace(Progress progress) {
        saved.put(progress.tag, progress);
    }
}
