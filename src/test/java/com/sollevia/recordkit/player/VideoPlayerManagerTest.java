/*
 * Checks that the singleton VideoPlayerManager ends up playing on Robolectric's shadow MediaPlayer
 * after a failed first load, after a playback error and after a destroy. Each test sets which
 * media the shadow accepts, loads a URL and then runs the main looper.
 */
package com.sollevia.recordkit.player;

import com.dormeno.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's states through Robolectric's MediaPlayer, which acts as a device's on a state it does not allow. */
public class VideoPlayerManagerTest extends AppTest {

    private static final String VIDEO = "http://www.campus.example/files/video.mp4";

    private static VideoPlayerManager player() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return manager;
    }

    private static void play(VideoPlayerManager manager, String url) {
        manager.load(url);
        // Runs the posted prepare callbacks; with a zero preparation delay, the player should be
        // playing once the looper is idle.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isPlaying());
    }

    @After
    public void destroy() {
        // Destroys the shared instance so the next test does not start with this test's player.
        VideoPlayerManager.getInstance(RuntimeEnvironment.getApplication()).destory();
    }

    @Test
    public void aLoadThatFailsOnceIsRetriedAndPlays() {
        final int[] tries = {0};
        // The first source looked up gets null media info, and each later one gets 1000 ms of
        // media with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> tries[0]++ == 0 ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        play(player(), VIDEO);
    }

    @Test
    public void afterAPlaybackErrorAnotherVideoPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayerManager manager = player();
        play(manager, VIDEO);
        shadowOf(manager.getMediaPlayer()).invokeErrorListener(1, 0);
        // A different URL, so the second load is a new source.
        play(manager, VIDEO + "?next");
    }

    @Test
    public void afterADestroyTheNextPlayerPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        player().destory();
        play(VideoPlayerManager.getInstance(RuntimeEnvironment.getApplication()), VIDEO);
    }
}
