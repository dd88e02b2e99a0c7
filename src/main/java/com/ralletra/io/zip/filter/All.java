/*
 * A ZipFilterInterface whose accept answers true for every entry name.
 */
package com.ralletra.io.zip.filter;

/**
 * Accepts every entry
 */
public class All implements ZipFilterInterface {

    public boolean accept(String entryName) {
        return true;
    }
}
