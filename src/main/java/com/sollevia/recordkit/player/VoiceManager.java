/*
 * Plays one audio clip at a time from a file path or network address, and reports its length,
 * progress, start and end to one registered callback. startPlay releases any earlier player
 * through stopPlay, then prepares a new one asynchronously. onPrepared reports the duration,
 * starts playback and begins a progress loop on the main-thread handler. Completion, errors and
 * setup failures all end in finish, which releases the player and calls playFinish.
 */
package com.sollevia.recordkit.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollevia.recordkit.util.TimeUtils;

/**
 * 语音播放（本地文件或网络地址），同一时间只播一段；通过 VoicePlayCallBack 回调时长、进度和状态
 */
public class VoiceManager {

    private static final String TAG = "VoiceManager";
    private static final int PROGRESS_INTERVAL = 200; // 进度回调间隔(ms)
    /**
     * Made by the first getInstance call and shared by every caller, so all callers drive the same
     * single player.
     */
    private static VoiceManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private VoicePlayCallBack mVoicePlayCallBack;

    public interface VoicePlayCallBack {
        /**
         * 总时长(ms)
         */
        void voiceTotalLength(long totalLength, String totalLengthString);

        /**
         * 已播放时长(ms)
         */
        void playDoing(long playTime, String playTimeString);

        void playPause();

        void playStart();

        void playFinish();
    }

    private VoiceManager(Context context) {
        // Only the application context is kept, because the singleton outlives whatever Activity
        // is passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized VoiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceManager(context);
        }
        return sInstance;
    }

    public void setVoicePlayListener(VoicePlayCallBack voicePlayCallBack) {
        mVoicePlayCallBack = voicePlayCallBack;
    }

    /**
     * 播放文件路径或网络地址，准备好后自动开始
     */
    public void startPlay(String path) {
        // The replaced player is released without a playFinish call, because stopPlay does not use
        // the callback.
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                // This may be -1 when the length is unknown; formatTime then gives "00:00",
                // because -1 / 1000 is 0.
                int duration = mp.getDuration();
                if (mVoicePlayCallBack != null) {
                    mVoicePlayCallBack.voiceTotalLength(duration, TimeUtils.formatTime(duration));
                }
                mp.start();
                if (mVoicePlayCallBack != null) {
                    mVoicePlayCallBack.playStart();
                }
                mHandler.post(mProgress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mMediaPlayer) {
                    finish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "," + extra);
                if (mp == mMediaPlayer) {
                    finish();
                }
                return true;
            }
        });
        try {
            // If either call throws, the catch still ends in finish, so the caller gets playFinish
            // without any playStart.
            player.setDataSource(mContext, Uri.parse(path));
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play " + path, e);
            finish();
        }
    }

    /**
     * 停止并释放当前播放
     */
    public void stopPlay() {
        mHandler.removeCallbacks(mProgress);
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            // This is cleared before stop and release, so any listener that fires during teardown
            // sees a player that is no longer current and does nothing.
            mMediaPlayer = null;
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    // 播放结束或出错：释放并回调
    private void finish() {
        // Releasing before the callback means isPlaying() is false inside playFinish, and a
        // startPlay made from the callback is not torn down afterwards.
        stopPlay();
        if (mVoicePlayCallBack != null) {
            mVoicePlayCallBack.playFinish();
        }
    }

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The loop ends once the player is gone or not playing, and only onPrepared posts it
            // again; until then it reports at 0, 200, 400 ms and so on.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int position = mMediaPlayer.getCurrentPosition();
                if (mVoicePlayCallBack != null) {
                    mVoicePlayCallBack.playDoing(position, TimeUtils.formatTime(position));
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
}
