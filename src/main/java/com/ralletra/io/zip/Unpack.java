/*
 * Extracts every entry of a zip archive below destDir, or below the working directory when destDir
 * is null. Each entry's target path is checked against the base before anything is written;
 * directory entries become folders, and file entries get their parent folders made and are then
 * copied through a buffer of Zip.BUFFER_SIZE bytes.
 */
package com.ralletra.io.zip;

import com.ralletra.io.stream.Stream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts content of zip-file
 *
 */
public class Unpack {

    /**
     * Unpack an archive
     * @param archive File to unpack
     * @param destDir Target
     * @throws java.io.IOException
     */
    public static void all(File archive, File destDir)
            throws IOException {

        ZipFile zipFile;

        zipFile = new ZipFile(archive);

        Enumeration<? extends ZipEntry> entries =
                zipFile.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File file = (destDir != null)
                    ? new File(destDir, entry.getName())
                    : new File(entry.getName());

            // new File("") canonicalizes to the working directory, so the check still has a base
            // when destDir is null; an entry named "../x" resolves above the base and throws
            // before any file is made.
            if (!isWithin(destDir != null ? destDir : new File(""), file)) {
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }

            if (entry.isDirectory()) {
                // mkdirs returns false for a folder that already exists, so the isDirectory test
                // keeps a repeated directory entry from failing.
                if (!file.mkdirs() && !file.isDirectory()) {
                    throw new IOException("Error creating directory: " + file);
                }
            } else {
                // Create directory for file
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()
                        && !file.isDirectory()) {
                    throw new IOException("Error creating directory: " + parent);
                }

                InputStream is = zipFile.getInputStream(entry);
                try {
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file), Zip.BUFFER_SIZE);
                    try {
                        Stream.copy(is, os, Zip.BUFFER_SIZE);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            }
        }
        zipFile.close();

    }//all

    /**
     * Climbs from the target's canonical path through its parents; meeting the canonical base
     * means the target is inside it, and reaching null means it is not.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        File root = base.getCanonicalFile();
        for (File f = target.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(root)) return true;
        }
        return false;
    }

}//Unpack
