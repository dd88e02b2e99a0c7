package com.ralletra.io.file;

import com.ralletra.exception.FileException;
import com.ralletra.io.stream.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File access serialised through one lock on the filesystem
 */
public final class ThreadSafe {

    /**
     * <b>LOCK_FILESYSTEM</b> Object to synchronize the filesystem access
     */
    public static final Object LOCK_FILESYSTEM = new Object();

    /**
     * Reads a text file (platform charset)
     *
     * @param file the file to read
     * @return the content
     * @throws FileException if the file cannot be read
     */
    public static String read(File file) throws FileException {
        synchronized (LOCK_FILESYSTEM) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                return new String(Stream.loadBytes(is));
            } catch (Exception e) {
                throw new FileException("ThreadSafe.read: Unable to read " + file + "\n" + e);
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Writes a text file (platform charset)
     *
     * @param file the file to write (overwritten)
     * @param content the text
     * @throws FileException if the file cannot be written
     */
    public static void write(File file, String content) throws FileException {
        synchronized (LOCK_FILESYSTEM) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write(content.getBytes());
            } catch (Exception e) {
                throw new FileException("ThreadSafe.write: Unable to write " + file + "\n" + e);
            } finally {
                try {
                    if (os != null) os.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Copies a file
     *
     * @param from the file to copy
     * @param to the new file (overwritten)
     * @return true on success
     */
    public static boolean copy(File from, File to) {
        synchronized (LOCK_FILESYSTEM) {
            return Copy.copy(from, to);
        }
    }
}
