package com.ralletra.io.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream holds helpers to copy and load streams. The streams are not closed:
 * the caller owns them.
 */
public final class Stream {

    /**
     * Copies the input to the output with a buffer of the given size
     *
     * @param in the stream to read
     * @param out the stream to write
     * @param bufferSize size of the buffer
     * @throws IOException if reading or writing fails
     */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        com.ralletra.system.System.copyPipe(in, out, bufferSize);
    }

    /**
     * Copies the input to the output
     *
     * @param in the stream to read
     * @param out the stream to write
     * @throws IOException if reading or writing fails
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        com.ralletra.system.System.copyPipe(in, out);
    }

    /**
     * Reads the stream to its end
     *
     * @param in the stream to read
     * @return the bytes read
     * @throws IOException if reading fails
     */
    public static byte[] loadBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        return bos.toByteArray();
    }
}
