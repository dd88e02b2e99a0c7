package com.ralletra.io.file;

import java.io.File;

/**
 * Deletes files
 */
public final class Delete {

    /**
     * Deletes a file
     *
     * @param file the file to delete
     * @return true on success
     */
    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
