/*
 * Reads, extracts and rewrites one zip archive. Entries given to addEntry wait in gEntries until
 * flush() builds a new archive in gTmpFile from the old entries they do not replace plus the added
 * ones, moves it over the archive and reopens it. extractTo and getEntries call flush() first, so
 * they see added entries; getEntry reads only the open ZipFile and does not. Extraction resolves
 * each entry below the destination and throws for any entry that would land outside it.
 */
package com.ralletra.io.zip;

import com.ralletra.io.file.ThreadSafe;
import com.ralletra.io.stream.Stream;
import com.ralletra.io.zip.filter.All;
import com.ralletra.io.zip.filter.ZipFilterInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts content of zip-file
 *
 */
@SuppressWarnings("unchecked")
public class Zip {
    /**
     * Buffer size in bytes for the streams here, also used by Unpack.
     */
    public static final int BUFFER_SIZE = 8196;

    private File gArchiveFile;
    private ZipFile gZipFile;
    /**
     * Made once per instance and reused by every flush() as the staging file for the rewritten
     * archive.
     */
    private File gTmpFile;
    // Entries added since the last flush(), by name: the ZipEntry and its data.
    private LinkedHashMap gEntries = new LinkedHashMap();

    public Zip(URL url) throws IOException{
        // file: URLs are read in place, their escapes such as %20 decoded. Other protocols are first
        // downloaded into a temp file.
        if(url.getProtocol().equals("file"))try{ gArchiveFile = new File(url.toURI()); }catch(Exception e){ gArchiveFile = new File(url.getFile()); }
        else this.gArchiveFile = downloadZip(url);

        // A missing archive leaves gZipFile null; the first flush() then creates the archive from
        // the added entries alone.
        if(gArchiveFile.exists())this.gZipFile = new ZipFile(gArchiveFile);
        this.gTmpFile = File.createTempFile("la-Lib", null);
    }

    public Zip(File archiveFile) throws IOException{
        gArchiveFile = archiveFile;
        if (gArchiveFile.exists()) this.gZipFile = new ZipFile(gArchiveFile);
        this.gTmpFile = File.createTempFile("la-Lib", null);
    }

    public void extractTo(File destination) throws IOException {
        extractTo(destination, new All());
    }

    /**
     * flush() runs first so that entries added since the last flush are in gZipFile and can be
     * extracted; only names the filter accepts are written.
     */
    public void extractTo(File destination, ZipFilterInterface filter) throws IOException {
        flush();

        for (Enumeration entries = gZipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            if (filter.accept(entry.getName()))writeEntryTo(destination, entry);
        }
    }

    public void extractTo(File destination, String entryName) throws IOException {
        flush();
        writeEntryTo(destination, gZipFile.getEntry(entryName));
    }

    /**
     * Each path in filePath is taken relative to start and read fully into memory; the entry name
     * is that relative path with '/' separators, prefixed by intoPath when it is non-empty, e.g.
     * start /data, "a/b.txt" and intoPath "x" give "x/a/b.txt".
     */
    public void addFiles(File start, String intoPath, String[] filePath) throws IOException {
        for (int i = 0; i < filePath.length; i++) {
            File path = new File(start, filePath[i]);
            FileInputStream fis = new FileInputStream(path);
            if (intoPath == null || intoPath.length() == 0) {
                addEntry(getZipName(start, path), Stream.loadBytes(fis));
            } else {
                addEntry(intoPath + "/" + getZipName(start, path),
                        Stream.loadBytes(fis));
            }
            fis.close();
        }
    }

    public void addFiles(File start, String[] filePath) throws IOException {
        addFiles(start, null, filePath);
    }

    /**
     * Adds the direct children of start as named by File.list(), each under its name relative to
     * start.
     */
    public void addFiles(File start) throws IOException {
        addFiles(start, start.list());
    }

    /**
     * The iterator yields entry names as Strings, read from the archive as it stands after this
     * flush.
     */
    public Iterator getEntries() throws IOException {
        flush();

        final Enumeration entries = gZipFile.entries();

        return new Iterator() {
            public boolean hasNext() {
                return entries.hasMoreElements();
            }

            public Object next() {
                return ((ZipEntry) entries.nextElement()).getName();
            }

            public void remove() {
            }
        };
    }

    /**
     * The CRC and size are taken over the whole byte array when the entry is queued.
     */
    public void addEntry(String entryName, byte[] entryData) throws IOException{
        CRC32 crc = new CRC32();
        crc.update(entryData);

        ZipEntry entry = new ZipEntry(entryName);
        entry.setSize(entryData.length);
        entry.setCrc(crc.getValue());
        // Kept until flush() writes it; a later entry of the same name replaces it.
        gEntries.put(entryName, new Object[] {entry, entryData});
    }

    /**
     * Looks only in the opened archive, so a name queued by addEntry but not flushed, a missing
     * name, or having no archive open all throw IOException.
     */
    public byte[] getEntry(String entryName) throws IOException{
        if(gZipFile == null) throw new IOException("Zip entry not found: " + entryName + '@' + gArchiveFile);

        ZipEntry ze = gZipFile.getEntry(entryName);

        if(ze == null)throw new IOException("Zip entry not found: " + entryName + '@' + gArchiveFile);
        InputStream zin = gZipFile.getInputStream(ze);

        try {
            return Stream.loadBytes(zin);
        } finally {
            if (null != zin) {
                try{
                    zin.close();
                }catch(IOException ioe){
                    //ignore
                }
            }
        }
    }

    /**
     * Writes the archive's entries that were not replaced and the added entries to gTmpFile and
     * puts it in place of the archive, then reopens it. The open ZipFile is closed first so the
     * archive is released before it is deleted. A failed rename falls back to a copy, and only a
     * failed copy throws.
     */
    public void flush() throws IOException{
        // create the new zip

        FileOutputStream fos = new FileOutputStream(gTmpFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        ZipOutputStream zos = new ZipOutputStream(bos);

        // the entries of the archive that no added entry replaces
        if (gZipFile != null) {
            for (Enumeration entries = gZipFile.entries(); entries.hasMoreElements();) {
                ZipEntry old = (ZipEntry) entries.nextElement();
                // An old entry whose name is queued is left out here and written from gEntries
                // below, so the added data replaces it. Only the name is carried over, so the
                // copy's sizes and CRC are computed as it is written.
                if (gEntries.containsKey(old.getName())) continue;
                zos.putNextEntry(new ZipEntry(old.getName()));
                InputStream in = gZipFile.getInputStream(old);
                Stream.copy(in, zos);
                in.close();
                zos.closeEntry();
            }
        }
        // the added entries
        for (Iterator added = gEntries.values().iterator(); added.hasNext();) {
            Object[] entry = (Object[]) added.next();
            zos.putNextEntry((ZipEntry) entry[0]);
            zos.write((byte[]) entry[1]);
            zos.closeEntry();
        }
        // The written entries now live in the archive, so the queue starts empty for the next
        // flush().
        gEntries.clear();

        // close the stream
        zos.finish();
        zos.close();
        bos.close();
        fos.close();

        if(gZipFile != null)gZipFile.close();

        if (gArchiveFile.exists() && !gArchiveFile.delete()) throw new IOException("Unable to rewrite Zip file " + gArchiveFile);
        if (!gTmpFile.renameTo(gArchiveFile)) {
                // Rename failed, try a copy
                if (!(ThreadSafe.copy(gTmpFile, gArchiveFile))){
                    throw new IOException("Unable to move temporary Zip file from " + gTmpFile + " to " + gArchiveFile);
                }
        }

        // Open it again for future reading
        this.gZipFile = new ZipFile(gArchiveFile);
    }

    /**
     * Internal method to convert a file to a zip file entry entryName.
     *
     */
    private static final String getZipName(File base, File toName) {
        // toName must lie below base: the base path with a trailing separator is cut off the
        // front, e.g. base /data and /data/a/b.txt give "a/b.txt".
        String b = base.getAbsolutePath();

        if (!b.endsWith(File.separator))b = b + File.separatorChar;

        return toName.getAbsolutePath().substring(b.length()).replace(
                File.separatorChar, '/');
    }

    private void writeEntryTo(File destination, ZipEntry zipEntry) throws IOException {
        // Entry names use '/', which is turned into the platform separator before the file is
        // resolved below destination.
        File dest = new File(destination, zipEntry.getName().replace('/', File.separatorChar));
        if (!isWithin(destination != null ? destination : new File(""), dest)) {
            throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
        }
        // A top-level entry without a destination has no parent folder to make.
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();

        if(!zipEntry.isDirectory()){
            FileOutputStream fos = new FileOutputStream(dest);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            InputStream in = gZipFile.getInputStream(zipEntry);
            try {
                Stream.copy(in, fos);
            } finally {
                in.close();
                bos.close();
            }
        }
    }

    /**
     * Same containment test as Unpack: the canonical target or one of its parents must equal the
     * canonical base.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        File root = base.getCanonicalFile();
        for (File f = target.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(root)) return true;
        }
        return false;
    }

    /**
     * The whole download is held in memory and written to a temp file deleted at JVM exit; that
     * temp file becomes gArchiveFile, so flush() rewrites this local copy.
     */
    private File downloadZip(URL url) throws IOException{
        File file = File.createTempFile("la-Lib", null);
        file.deleteOnExit();

        FileOutputStream fos = new FileOutputStream(file);
        InputStream in = url.openStream();
        fos.write(Stream.loadBytes(in));
        fos.flush();
        in.close();
        fos.close();

        return file;
    }

}
