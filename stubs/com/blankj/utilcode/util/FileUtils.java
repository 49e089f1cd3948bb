/* Stand-in for utilcode's FileUtils. */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    public static boolean isFile(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        return !file.exists() || (file.isFile() && file.delete());
    }
}
