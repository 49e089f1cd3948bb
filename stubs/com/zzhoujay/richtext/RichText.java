/*
 * Stand-in for RichText 3.x (com.zzhoujay.richtext), which no registry serves: a plain renderer that turns the HTML
 * into styled text with android.text.Html and sets it on the TextView. Pictures are not fetched: each <img> shows
 * the error image when one is given. Only the members the app calls.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RichText {

    private static File cacheDir;
    private static final List<RichText> bound = new ArrayList<>();

    private final RichTextConfig config;
    private TextView textView;

    private RichText(RichTextConfig config) {
        this.config = config;
    }

    /** Where the pictures' cache would go: a folder in the app's cache dir. */
    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Drops the renderings made into the views of the given tag (their Context). */
    public static void clear(Object tag) {
        synchronized (bound) {
            for (Iterator<RichText> it = bound.iterator(); it.hasNext(); ) {
                if (it.next().textView.getContext() == tag) {
                    it.remove();
                }
            }
        }
    }

    /** Drops every rendering. */
    public static void recycle() {
        synchronized (bound) {
            bound.clear();
        }
    }

    static RichText render(RichTextConfig config, final TextView textView) {
        final RichText richText = new RichText(config);
        richText.textView = textView;
        textView.setText(Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return richText.image(source);
            }
        }, null));
        if (config.clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        synchronized (bound) {
            bound.add(richText);
        }
        if (config.callback != null) {
            config.callback.done(true);
        }
        return richText;
    }

    private Drawable image(String source) {
        if (config.errorImage == null) {
            return null;
        }
        Drawable drawable = config.errorImage.getDrawable(new ImageHolder(source), config, textView);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
