/*
 * Subclasses the support-library FileProvider without adding or overriding any members.
 */
package com.dormeno.common.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends
        FileProvider {
}
