/*
 * Decodes a byte stream as UTF-8 into chars, pulling bytes through an internal buffer that
 * morebyte refills on demand. translate turns one to four bytes into one char and splits code
 * points above U+FFFF into a surrogate pair, holding the second half in gExtraChar. Up to two
 * pending chars, counted by gIsExtra, are handed out before any new byte is read, which lets
 * readLine push a char back for the next read. Every reading method works under the Reader lock.
 * close drops the stream, after which checkOpen makes the methods that call it fail.
 */
package com.ralletra.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class UTF8InputStreamReader extends Reader {
    private final static int BUFFER_SIZE = 8192;

    private InputStream gInputStream;
    private byte[] gBuffer;
    /**
     * gIndex is the next unread byte in gBuffer and gLength the count of valid bytes; when they
     * are equal the buffer is drained.
     */
    private int gIndex, gLength;
    /**
     * Number of chars waiting, 0 to 2: at 1 gExtraChar comes next, at 2 gExtraHigh comes first and
     * then gExtraChar.
     */
    private int gIsExtra;
    private char gExtraChar;
    // A high surrogate pushed back by readLine while its low one waits in gExtraChar
    private char gExtraHigh;

    public UTF8InputStreamReader(InputStream in) {
        this(in, BUFFER_SIZE);
    }

    public UTF8InputStreamReader(InputStream in, int size) {
        super();
        gIndex = 0;
        gLength = 0;
        gIsExtra = 0;
        gExtraChar = '\0';
        gInputStream = in;
        gBuffer = new byte[size];
    }

    public String getEncoding() {
        return "UTF8";
    }

    void checkOpen() throws IOException {
        if (gInputStream == null)
            throw new IOException("Stream closed");
    }

    /**
     * Returns the next byte as 0..255, refilling the whole buffer when it is drained; a read
     * result of 0 or -1 counts as end of stream and gives -1, with gLength reset so the next call
     * asks the stream again.
     */
    private int morebyte() throws IOException {
        if (gIndex < gLength)
            return 0xff & gBuffer[gIndex++];
        gIndex = 0;
        gLength = gInputStream.read(gBuffer);
        if (gLength > 0)
            return 0xff & gBuffer[gIndex++];
        gLength = 0;
        return -1;
    }

    private void generateException() throws IOException {
        throw new IOException();
    }

    private int translate() throws IOException {
        // The post-decrement means a count of 2 yields gExtraHigh and leaves 1, so gExtraChar
        // follows on the next call.
        if (gIsExtra > 0) {
            if (gIsExtra-- > 1)
                return (int) gExtraHigh;
            return (int) gExtraChar;
        }
        int a = morebyte();
        if (a < 0)
            return a;
        if (0 == (a & 0x80))
            return a;
        int b;
        // The top nibble of the lead byte picks the length: 12 or 13 means two bytes, 14 three, 15
        // four; 8 to 11 are misplaced continuation bytes and fall to default, which throws.
        switch (a >> 4) {
            case 14:
                b = morebyte();
                if (b < 0) generateException();
                int c = morebyte();
                if (c < 0) generateException();
                if ((b & 0xc0) != 0x80 || (c & 0xc0) != 0x80)
                    generateException();
                // E.g. E2 82 AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
                return ((a & 0x0f) << 12) | ((b & 0x3f) << 6) |  (c & 0x3f);
            case 13:
            case 12:
                b = morebyte();
                if (b < 0) generateException();
                if ((b & 0xc0) != 0x80) generateException();
                return ((a & 0x1f) << 6) | (b & 0x3f);
            case 15:
                b = morebyte();
                if (b < 0) generateException();
                c = morebyte();
                if (c < 0) generateException();
                int d = morebyte();
                if (d < 0) generateException();
                if ((b & 0xc0) != 0x80 || (c & 0xc0) != 0x80 || (d & 0xc0) != 0x80)
                    generateException();
                int code = ((a & 0x07) << 18) | ((b & 0x3f) << 12) |
                    ((c & 0x3f) << 6) | (d & 0x3f);
                // split supplementary code point into a surrogate pair; low surrogate is kept for the next call
                gIsExtra = 1;
                // E.g. U+1F600: 0x1F600-0x10000 = 0xF600, so the high half is 0xF600/0x400+0xD800
                // = 0xD83D and the low half is 0xF600%0x400+0xDC00 = 0xDE00.
                gExtraChar = (char) ((code - 0x10000) % 0x400 + 0xdc00);
                return (char) ((code - 0x10000) / 0x400 + 0xd800);
            default:
                throw new IOException();
        }
    }

    public int read() throws IOException {
        synchronized (lock) {
            return translate();
        }
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        // The end < 0 test below catches off+len overflowing int.
        int end = off + len;
        if (len < 0 || off < 0 || cbuf.length < off || end < 0 || cbuf.length < end)
            throw new IndexOutOfBoundsException();
        synchronized (lock) {
            checkOpen();
            if (len == 0)
                return 0;
            int count = 0;
            while (len > 0) {
                // Once a char is stored, only chars that are there already are read.
                if (count > 0 && !ready())
                    break;
                int c = translate();
                if (c < 0)
                    break;
                cbuf[off++] = (char)c;
                ++count;
                --len;
            }
            // -1 comes back only when nothing was decoded, that is, when the stream had already
            // ended.
            return count == 0 ? -1 : count;
        }
    }

    public String readLine() throws IOException {
        StringBuffer buff = null;
        synchronized (lock) {
            checkOpen();
            while (true) {
                int c = translate();
                if (c < 0)
                    return buff == null ? null : buff.toString();
                if (c == '\n')
                    break;
                else if (c == '\r') {
                    c = translate();
                    // After a lone \r the next char belongs to the following line, so it is pushed
                    // back into the pending state; at end of stream nothing is kept.
                    if (c != '\n' && c >= 0) {
                        // A high surrogate comes with its low one already held, which waits behind it.
                        if (gIsExtra > 0)
                            gExtraHigh = (char) c;
                        else
                            gExtraChar = (char) c;
                        gIsExtra++;
                    }
                    break;
                }
                if (buff == null)
                    buff = new StringBuffer(80);
                buff.append((char)c);
            }
        }
        // An empty line gives "", whereas end of stream with no chars gave null above.
        return buff == null ? "" : buff.toString();
    }

    public boolean ready() throws IOException {
        synchronized (lock) {
            checkOpen();
            try {
                // An IOException from available is taken as not ready rather than thrown.
                return (gIsExtra > 0) || (gLength > gIndex) || (gInputStream.available() > 0);
            } catch (IOException ioe) {
                return false;
            }
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            // A second close finds the stream null and does nothing.
            if (gInputStream != null) {
                gInputStream.close();
                gInputStream = null;
                gBuffer = null;
            }
        }
    }
}
