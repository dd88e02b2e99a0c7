package com.ralletra.xml;

import java.io.File;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * An XML source together with its id. Text and file sources give a fresh
 * Source on every call of getSource().
 */
public class XMLSource
{
    /**
     * An <b>NoID</b> means NO id
     */
    public static final String NOID = null;

    private String gId;
    private Source gSource;
    private String gText;
    private File gFile;

    /**
     * @param id the id (NOID for none)
     * @param source the source
     */
    public XMLSource(String id, Source source)
    {
        gId = id;
        gSource = source;
    }

    /**
     * @param id the id (NOID for none)
     * @param doc the DOM tree
     */
    public XMLSource(String id, Document doc)
    {
        this(id, convertToSource(doc));
    }

    /**
     * @param id the id (NOID for none)
     * @param text the XML as text
     */
    public XMLSource(String id, String text)
    {
        gId = id;
        gText = text;
    }

    /**
     * The id is the absolute path of the file
     * @param file the XML file
     */
    public XMLSource(File file)
    {
        gId = file.getAbsolutePath();
        gFile = file;
    }

    public String getId()
    {
        return gId;
    }

    public Source getSource()
    {
        if (gText != null)
        {
            return new StreamSource(new StringReader(gText));
        }
        if (gFile != null)
        {
            return convertToSource(gFile);
        }
        return gSource;
    }

    public static Source convertToSource(File file)
    {
        return new StreamSource(file);
    }

    public static Source convertToSource(String fileName)
    {
        return convertToSource(new File(fileName));
    }

    public static Source convertToSource(Document doc)
    {
        return new DOMSource(doc);
    }
}
