package com.ralletra.io.upload;

import com.ralletra.string.Convert;

import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for parsing multipart/form-data part headers and the request boundary.
 */
final class External {
    public final static Object LOCK_UPLOAD = new Object();
    // General
    protected final static String PATH = ".";
    // Parser
    protected final static int SIZE = 100;
    protected final static int COUNT = 5;

    /**
     * get content type
     * @param string header
     * @return string
     */
    protected final static String getContentType(String header) {
        if (header == null)
            return null;
        String line = header.trim();
        // The prefix must match exactly, including case and the single space. 14 is the length of
        // "Content-Type: ".
        if (line.startsWith("Content-Type: "))
            return line.substring(14);
        return null;
    }

    /**
     * get name
     * @param String header
     * @return String
     */
	protected final static String getName(String header) {
		if (header == null)
			return null;
		// The last occurrence is used. 8 is the length of the ; name=" prefix.
		int start = header.lastIndexOf("; name=\"");
		if (start == -1)
			return null;
		start = start+8;
		int end = header.indexOf('"', start);
		if (end == -1)
			return null;
		return header.substring(start, end);
    }

    /**
     * get filename
     * @param String header
     * @return String
     */
    protected final static String getFilename(String header) {
        if (header == null)
            return null;
        int start = header.lastIndexOf("filename=\"");
        if (start == -1)
            return null;
        // 10 is the length of the filename=" prefix. The value is URL-decoded, backslashes become
        // slashes, and only the part after the last slash is kept.
        start += 10;
        int end = header.indexOf('"', start);
        if (end == -1)
            return null;
        String fn = Convert.URLDecode(header.substring(start, end));
        fn = fn.replace('\\', '/');
        int x = fn.lastIndexOf('/');
        if (x != -1)
            fn = fn.substring(x + 1);
        return fn;
    }

    /**
     * generates a file
     * @param String header
     * @return File
     */
    protected final static java.io.File getFile(String header) {
        return new java.io.File(getFilename(header));
    }

    /**
     * remove line break on ServletInputStream
     * @param ServletInputStream input
     * @return true - boundary end detected, false - otherwise
     * @exception IOException
     */
    protected final static boolean removeLineBreak(ServletInputStream input) throws IOException {
        // '--' directly after a boundary marks the final boundary. Otherwise the line break is
        // consumed. Any failure is rethrown as IOException.
        try {
            if (input.read() == '-' && input.read() == '-')
                return true;
            input.read();
        } catch(Exception e) {
            throw new IOException("External(Upload).removeLineBreak: Error while Reading InputStream\n" + e);
        }
        return false;
    }

    /**
     * get boundary
     * @param HttpServletRequest request
     * @return String
     */
    protected final static String getBoundary(HttpServletRequest request) {
        String boundary = null, type = request.getContentType();
        if (type == null)
            return null;
        // Everything after the last "boundary=" is returned as is. Returns null when there is no
        // content type or no boundary parameter.
        int p = type.lastIndexOf("boundary=");
        if (p != -1)
            boundary = type.substring(p + 9);
        return boundary;
    }
}
