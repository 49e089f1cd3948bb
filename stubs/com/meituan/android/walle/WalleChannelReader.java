/*
 * Stand-in for Walle's WalleChannelReader: the channel that the packaging writes into the APK's signing block.
 * The host runs no packaged APK, so no channel is written and the caller's default applies.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    /** The channel written in the APK; none is, so the given default. */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
