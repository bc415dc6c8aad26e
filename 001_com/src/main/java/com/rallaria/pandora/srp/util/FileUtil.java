/*
 * True only for an existing regular file; a null path or a directory gives false.
 */
package com.rallaria.pandora.srp.util;

import java.io.File;

public class FileUtil {
    public static boolean isExistFile(String path) {
        return path != null && new File(path).isFile();
    }
}
