/*
 * Stand-in for emojiconize (io.github.rockerhieu.emojiconize), which makes an activity's text views draw emoji
 * with the library's images at the given size. The device's own font draws emoji here, so go() has nothing
 * to install.
 */
package io.github.rockerhieu.emojiconize;

import android.app.Activity;

public class Emojiconize {

    public static Emojiconize activity(Activity activity) {
        return new Emojiconize();
    }

    /**
     * The size is ignored here.
     */
    public Emojiconize size(int size) {
        return this;
    }

    public void go() {
    }
}
