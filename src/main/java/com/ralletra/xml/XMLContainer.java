package com.ralletra.xml;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Static cache of parsed Documents, keyed by the absolute path of their file
 */
public class XMLContainer
{
    private static Hashtable gsContainer = new Hashtable();

    /**
     * Gets the cached Document of the file
     * @param file the parsed file
     * @return the Document or null if the file is not cached
     */
    public static Document get(File file)
    {
        return (Document) gsContainer.get(file.getAbsolutePath());
    }

    /**
     * Caches the Document of the file
     * @param file the parsed file
     * @param doc its Document
     */
    public static void put(File file, Document doc)
    {
        gsContainer.put(file.getAbsolutePath(), doc);
    }

    /**
     * Empties the cache
     */
    public static void reload()
    {
        gsContainer.clear();
    }
}
