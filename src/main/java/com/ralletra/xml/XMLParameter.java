package com.ralletra.xml;

import java.util.Hashtable;

/**
 * Holds the settings for the construction of an XML document.
 * The factory flags default to DocumentBuilderFactory's own, the cache is off,
 * there are no attributes and validation is on.
 */
public class XMLParameter
{
    private boolean gCoalescing = false;
    private boolean gExpandEntityReferences = true;
    private boolean gIgnoringComments = false;
    private boolean gIgnoringElementContentWhitespace = false;
    private boolean gNamespaceAware = false;
    private boolean gValidating = true;
    private boolean gCache = false;
    /**
     * Additional attributes of the DocumentBuilderFactory
     */
    private Hashtable gAttributes = new Hashtable();

    public boolean isCoalescing()
    {
        return gCoalescing;
    }

    public void setCoalescing(boolean coalescing)
    {
        gCoalescing = coalescing;
    }

    public boolean isExpandEntityReferences()
    {
        return gExpandEntityReferences;
    }

    public void setExpandEntityReferences(boolean expand)
    {
        gExpandEntityReferences = expand;
    }

    public boolean isIgnoringComments()
    {
        return gIgnoringComments;
    }

    public void setIgnoringComments(boolean ignore)
    {
        gIgnoringComments = ignore;
    }

    public boolean isIgnoringElementContentWhitespace()
    {
        return gIgnoringElementContentWhitespace;
    }

    public void setIgnoringElementContentWhitespace(boolean ignore)
    {
        gIgnoringElementContentWhitespace = ignore;
    }

    public boolean isNamespaceAware()
    {
        return gNamespaceAware;
    }

    public void setNamespaceAware(boolean aware)
    {
        gNamespaceAware = aware;
    }

    public boolean isValidating()
    {
        return gValidating;
    }

    public void setValidating(boolean validating)
    {
        gValidating = validating;
    }

    /**
     * Is the file cache (XMLContainer) used?
     * @return true if parsed files are cached
     */
    public boolean isCache()
    {
        return gCache;
    }

    public void setCache(boolean cache)
    {
        gCache = cache;
    }

    /**
     * @return true if factory attributes are set
     */
    public boolean hasAttribute()
    {
        return !gAttributes.isEmpty();
    }

    /**
     * @return the factory attributes (name to value)
     */
    public Hashtable getAttributes()
    {
        return gAttributes;
    }

    /**
     * Sets one attribute of the DocumentBuilderFactory
     * @param name name of the attribute
     * @param value value of the attribute
     */
    public void setAttribute(String name, Object value)
    {
        gAttributes.put(name, value);
    }
}
