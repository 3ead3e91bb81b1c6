/*
 * Reads a whole file into a byte array through java.nio, throwing IOException when reading fails.
 */
package com.netease.nusdk.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
