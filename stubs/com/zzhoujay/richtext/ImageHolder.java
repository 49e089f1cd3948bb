/* Stand-in for RichText's ImageHolder: one picture of the HTML, by its source. */
package com.zzhoujay.richtext;

public class ImageHolder {

    final String source;

    ImageHolder(String source) {
        this.source = source;
    }
}
