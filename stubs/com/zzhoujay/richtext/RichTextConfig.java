/* Stand-in for RichText's RichTextConfig: the settings of one rendering and their builder. */
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.Callback;
import com.zzhoujay.richtext.callback.DrawableGetter;

public class RichTextConfig {

    final String source;
    final boolean clickable;
    final DrawableGetter errorImage;
    final Callback callback;

    private RichTextConfig(RichTextConfigBuild build) {
        source = build.source;
        clickable = build.clickable;
        errorImage = build.errorImage;
        callback = build.callback;
    }

    public static class RichTextConfigBuild {

        private final String source;
        private boolean clickable;
        private DrawableGetter errorImage;
        private Callback callback;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        /** Pictures are not fetched, so there is nothing to fix in their size. */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            return this;
        }

        /** Pictures are drawn without a border. */
        public RichTextConfigBuild showBorder(boolean showBorder) {
            return this;
        }

        /**
         * This and borderSize are ignored; RichText uses them for the border it draws when
         * showBorder is on.
         */
        public RichTextConfigBuild borderColor(int borderColor) {
            return this;
        }

        public RichTextConfigBuild borderSize(float borderSize) {
            return this;
        }

        /** Links in the text can be followed. */
        public RichTextConfigBuild clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /** What a picture shows instead. */
        public RichTextConfigBuild errorImage(DrawableGetter errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        public RichTextConfigBuild done(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** Renders the HTML into the TextView. */
        public RichText into(TextView textView) {
            return RichText.render(new RichTextConfig(this), textView);
        }
    }
}
