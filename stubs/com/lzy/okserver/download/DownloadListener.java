/* Stand-in for OkServer's DownloadListener: the listener a download task is registered with. */
package com.lzy.okserver.download;

public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }
}
