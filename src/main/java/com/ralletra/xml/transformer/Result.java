package com.ralletra.xml.transformer;

import com.ralletra.exception.FileException;
import com.ralletra.io.file.ThreadSafe;
import com.ralletra.xml.ResultTypeInterface;

import java.io.File;
import java.io.StringWriter;

import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Holds a transformation result as either a DOMResult or a StreamResult; each accessor returns
 * null when its form is not held.
 */
public class Result implements ResultTypeInterface {

    private DOMResult gDOMResult = null;
    private StreamResult gStreamResult = null;
    private String gStringResult = null;

    /**
     * @return Returns the DOMResult-object or null
     */
    public DOMResult toDOMResult() {
        return gDOMResult;
    }


    /**
     * @return Returns the StreamResult-object or null
     */
    public StreamResult toStreamResult() {
        return gStreamResult;
    }


    /**
     * @return Returns the DOM-object or null
     */
    public Document toDOM() {
        if (gDOMResult == null) {
            return null;
        }
        // The cast requires the DOMResult node to be a Document.
        return (Document) gDOMResult.getNode();
    }


    /**
     * @return Returns the transformation-result as a String or null
     */
    public String toString() {
        if (gStreamResult == null) {
            return null;
        }
        if (gStringResult == null) {
            // Only a StringWriter-backed StreamResult is supported; any other writer fails this
            // cast.
            StringWriter sw = (StringWriter) gStreamResult.getWriter();
            // The text is read once and cached, so later calls return the same string.
            gStringResult = sw.toString();
            try {
                sw.flush();
                sw.close();
            } catch (Exception e) {
            }
        }
        return gStringResult;
    }


    /**
     * Writes the result to the specified <code>File</code>
     *
     * @param pResultFile
     *            <code>File</code> the transformation-result will be written to
     * @throws FileException
     *             if an error occured or the result type is wrong
     */
    public void toFile(File pResultFile) throws FileException {
        // Only the stream form can be written to a file; a DOM-only result throws.
        if (gStreamResult == null) {
            throw new FileException("Result.toFile: Wrong ResultType");
        }
        ThreadSafe.write(pResultFile, toString());
    }
}
/* EOF */
