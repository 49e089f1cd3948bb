/*
 * Wraps one shared Android MediaPlayer in a process-wide singleton and keeps a small play state
 * (idle, playing, pausing) that decides which calls take effect. A caller gets the instance, sets
 * a VideoPlayerManagerListener, attaches a Surface with showDisplay, and calls load. When the
 * player is prepared, the manager moves to pausing and calls resume, which starts playback. The
 * manager registers itself for the MediaPlayer callbacks and forwards prepared, completion, error,
 * buffering, seek and size events to the listener. stop reloads the same URL a bounded number of
 * times, and destory releases the player and clears the singleton.
 */
package com.sollevia.recordkit.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.Surface;

import static android.content.ContentValues.TAG;

public class VideoPlayerManager implements OnPreparedListener,
		OnCompletionListener, OnBufferingUpdateListener,
		OnSeekCompleteListener, OnErrorListener,
		OnVideoSizeChangedListener, OnInfoListener {
	/**
	 * idle状态，播放的初始状态
     */
	private final static int STATE_IDLE = 0;
	/**
	 * 正常播放状态
     */
	private final static int STATE_PLAYING = 1;
	/**
	 * 暂停状态
     */
	private final static int STATE_PAUSING = 2;
	/**
	 * 播放出错的状态
     */
	private final static int STATE_ERROR = -1;

	private int mRotate = 0;
	/**
	 * 已重连的次数
     */
	private int mCurrentCount;
	/**
	 * 系统音频管理
     */
	private AudioManager mAudioManager;
	/**
	 * 视频流的宽高
     */
	private static int mCurrentVideoWidth = 0;
	/**
	 * These are static, so the last reported size carries over into a new instance until the next
	 * size callback.
	 */
	private static int mCurrentVideoHeight = 0;
	/**
	 * 播放管理的监听器 用于监听视屏播放的状态
     */
	private VideoPlayerManagerListener mListener;
	/**
	 * 重连的总次数
     */
	private static final int LOAD_TOTAL_COUNT = 3;
	/**
	 * 手动指定播放开始的位置
	 */
	private long mSeekOnStart = -1;
	/**
	 * 播放器的状态
     */
	private int playerState = STATE_IDLE;

	/**
	 * Created lazily by getInstance and set back to null by destory.
	 */
	private static VideoPlayerManager videoManager;

	/**
	 * Shared with the instance; it is null after destory until the constructor runs again.
	 */
	private static MediaPlayer mediaPlayer;

	// 播放器
	private VideoPlayerManager(Context context) {
		mediaPlayer = new MediaPlayer();
		// Only the system audio manager is kept; the context itself is not stored.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 对Mediaplayer进行基本的配置
		prepare();
	}

	/**
	 * Synchronized so two threads cannot each build a MediaPlayer; the context is used only when
	 * no instance exists.
	 */
	public synchronized static VideoPlayerManager getInstance(Context context) {
		if (null == videoManager) {
			videoManager = new VideoPlayerManager(context);
		}
		return videoManager;
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setManagerListener(VideoPlayerManagerListener videoPlayerListener) {
		this.mListener = videoPlayerListener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (null != mListener) {
			mListener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 重设播放器
		mediaPlayer.reset();
		// Returning true marks the error as handled, so the platform does not also call
		// onCompletion; going back to idle lets load accept a new source.
		setCurrentPlayState(STATE_IDLE);
		if (null != mListener) {
			mListener.onError(what, extra);
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false leaves info events unconsumed, and they are not passed to the listener.
		return false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e(TAG, "onPrepared");
		// Pausing is set first because resume only acts from that state, so this is what starts
		// playback after preparation.
		setCurrentPlayState(STATE_PAUSING);
		// 准备成功之后就开始播放
		resume();

		// 从某个位置上进行播放
		if (mediaPlayer != null && mSeekOnStart > 0) {
			mediaPlayer.seekTo((int) mSeekOnStart);
			mSeekOnStart = 0;
		}
		if (null != mListener) {
			mListener.onPrepared();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.e(TAG, "onSeekComplete");
		if (null != mListener) {
			mListener.onSeekComplete();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Stored before the listener is told, so the listener can read them through the getters.
		mCurrentVideoWidth = width;
		mCurrentVideoHeight = height;
		if (null != mListener) {
			mListener.onVideoSizeChanged();
		}
	}

	//初始化播放管理器
	public void prepare() {
		createMediaPlayer();
	}

	//创建媒体管理器
	private MediaPlayer createMediaPlayer() {
		// reset puts the player back in its idle state so a data source can be set; the manager
		// then registers itself for each callback it implements.
		mediaPlayer.reset();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		return mediaPlayer;
	}

	public boolean isPlaying() {
		return null != mediaPlayer && mediaPlayer.isPlaying();
	}


	// 当前视频流的高
	public int getCurrentVideoHeight() {
		return mCurrentVideoHeight;
	}

	// 当前视频流的宽
	public int getCurrentVideoWidth() {
		return mCurrentVideoWidth;
	}

	/**
	 * 旋转的度数
     */
	public int getRotate() {
		return mRotate;
	}

	public int getCurrentPosition() {
		return null != mediaPlayer ? mediaPlayer.getCurrentPosition() : 0;
	}

	// 当前视屏的时长
	public int getDuration() {
		return null != mediaPlayer ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * 展示播放窗口
	 * @param holder 播放的surface
     */
	public void showDisplay(Surface holder) {

		// surface为空时解绑
		if(holder == null && null != mediaPlayer){
			// A null surface detaches the video output but keeps the player.
			mediaPlayer.setSurface(null);
			return;
		}
		// Only a valid surface is attached; an invalid one leaves the current output unchanged.
		if (null != mediaPlayer && holder.isValid()) {
			mediaPlayer.setSurface(holder);
		}
		if (!(mediaPlayer instanceof MediaPlayer) || null == mediaPlayer || (mediaPlayer.getDuration() <= 30 || mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration())) {
		}
	}

	public void setMute(boolean isMute) {
		float volume = isMute ? 0.0f : 1.0f;
		// This sets the player's own left and right gain, not the system stream volume.
		if (null != mediaPlayer && null != mAudioManager) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (null != mListener) {
			mListener.onBufferingUpdate(percent);
		}
	}

	public void load(String mUrl) {
		// Only an idle manager accepts a source, so while it is playing or pausing a stop or an
		// error must come first.
		if(playerState!=STATE_IDLE){
			return;
		}
		Log.e(TAG, "do play url = " + mUrl);
		try {
			setCurrentPlayState(STATE_IDLE);
			setMute(false);
			mediaPlayer.setDataSource(mUrl);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// stop resets the player and reloads this URL, so a failing source is retried until
			// the counter runs out.
			stop(mUrl);
		}

	}

	public void setCurrentPlayState(int state) {
		playerState = state;
	}

	public void pause() {
		// Only acts while playing; the state becomes pausing even if the platform player had
		// already stopped.
		if(playerState!=STATE_PLAYING){
			return;
		}
		Log.e(TAG, "do pause");
		setCurrentPlayState(STATE_PAUSING);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 进入到播放状态
     */
	public void entryResumeState() {
		// Changes only the bookkeeping state and does not start the player.
		setCurrentPlayState(STATE_PLAYING);

	}

	public boolean ispause() {
		return playerState == STATE_PAUSING;
	}

	//恢复播放
	public void resume() {
		// Only acts from pausing, and onPrepared relies on this to begin playback.
		if(playerState!=STATE_PAUSING){
			return;
		}
		Log.e(TAG, "do resume:" + mediaPlayer.isPlaying());
		entryResumeState();
		mediaPlayer.start();
	}

	public void stop(String url) {
		Log.e(TAG, " do stop");
		if (null != mediaPlayer) {
			// MediaPlayer.stop is called only outside idle; reset alone clears the player in any
			// state.
			if (playerState != STATE_IDLE) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			// This drops the manager's own seek listener, so onSeekComplete stops reaching the
			// listener until prepare runs again.
			mediaPlayer.setOnSeekCompleteListener(null);
		}
		setCurrentPlayState(STATE_IDLE);
		// Example: with the count at 0, successive failing stops raise it to 1, 2 and 3 and reload
		// each time; at 3 no reload follows.
		if (mCurrentCount < LOAD_TOTAL_COUNT) {
			mCurrentCount++;
			load(url);
		}
	}

	public void playBack() {
		Log.e(TAG, " do playBack");

		// Leaves the player paused at the start, so a later resume plays from zero.
		setCurrentPlayState(STATE_PAUSING);
		if (null != mediaPlayer) {
			mediaPlayer.setOnSeekCompleteListener(null);
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
		}
	}

	/**
	 * 销毁播放管理
     */
	public void destory() {
		Log.e(TAG, " do destroy");

		if (null != mediaPlayer) {
			mediaPlayer.setOnSeekCompleteListener(null);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setCurrentPlayState(STATE_IDLE);
		mCurrentCount = 0;
		// Clearing the singleton makes the next getInstance build a new manager and player.
		videoManager = null;
	}

	/**
	 * 快进时候 视频播放
	 * @param mSeek
	 */
	public void seekAndResume(int mSeek) {
		//进入播放
		entryResumeState();
		//快进到指定的位置
		mediaPlayer.seekTo(mSeek);
		// This does not check the state and marks playing before the seek lands; the new listener
		// replaces the forwarding one, so the caller's listener gets no later onSeekComplete.
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mediaPlayer) {
				Log.d(TAG, "do seek and resume");
				//开始播放
				mediaPlayer.start();
			}
		});
	}

	public void seekAndPause(int mSeek) {
		// Only acts while playing; the state becomes pausing even when the player is not running,
		// in which case no seek happens.
		if(playerState!=STATE_PLAYING){
			return;
		}
		setCurrentPlayState(STATE_PAUSING);
		if (isPlaying()) {
			mediaPlayer.seekTo(mSeek);
			// Pauses once the seek lands and, as in seekAndResume, replaces the forwarding seek
			// listener.
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mediaPlayer) {
					Log.e(TAG, "do seek and pause");
					mediaPlayer.pause();
				}
			});
		}
	}
}
