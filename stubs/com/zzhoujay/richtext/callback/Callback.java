/* Stand-in for RichText's Callback: told when the rendering is done. */
package com.zzhoujay.richtext.callback;

public interface Callback {

    void done(boolean imageLoadDone);
}
