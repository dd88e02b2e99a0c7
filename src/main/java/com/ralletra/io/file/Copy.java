package com.ralletra.io.file;

import com.ralletra.io.stream.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files
 */
public final class Copy {

    /**
     * Copies a file
     *
     * @param from the file to copy
     * @param to the new file (overwritten)
     * @return true on success
     */
    public static boolean copy(File from, File to) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(from);
            os = new FileOutputStream(to);
            Stream.copy(is, os, 8196);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
