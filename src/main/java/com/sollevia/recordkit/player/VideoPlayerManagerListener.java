/*
 * Receives the player events that VideoPlayerManager forwards; that manager never calls onInfo.
 */
package com.sollevia.recordkit.player;

/**
 * 播放管理的监听器
 */
public interface VideoPlayerManagerListener {
    void onPrepared();

    void onSeekComplete();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    boolean onInfo(int what, int extra);

    void onVideoSizeChanged();
}
