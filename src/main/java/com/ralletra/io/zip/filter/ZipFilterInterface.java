package com.ralletra.io.zip.filter;

/**
 * Chooses the entries of an archive
 */
public interface ZipFilterInterface {

    /**
     * @param entryName name of the entry in the archive
     * @return true if the entry is taken
     */
    public boolean accept(String entryName);
}
