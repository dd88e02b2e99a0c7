package com.ralletra.io.upload;

import com.ralletra.exception.FileException;
import com.ralletra.exception.ParameterException;

/**
 * One uploaded part: form field name (Id), client filename, content type, and a server-side temp
 * file that receives the data.
 */
public class File {
    protected String Id, ClientFilename, Type, TempDir;
    protected java.io.File ClientFile, ServerFile;
    protected int Size;

    /**
     * Initialize
     */
    public File() {
        Id = null;
        ClientFile = null;
        ClientFilename = null;
        ServerFile = null;
        Size = 0;
        Type = null;
        TempDir = null;
    }

    /**
     * Initialize
     * @param String Id
     * @param String ClientFilename
     * @param String Type
     * @exception FileException
     */
    public File(String id, String clientFilename, String type) throws FileException {
        Type = type;
        Id = id;
        // This constructor uses External.PATH, the folder whose temp files delete() removes.
        TempDir = External.PATH;
        ClientFilename = clientFilename;
        // A null or empty client filename creates no temp file, so isFile() returns false.
        if (clientFilename == null || clientFilename.equals("")) {
            ClientFile = null;
            ServerFile = null;
        } else {
            ClientFile = new java.io.File(clientFilename);
            // ClientFile must be assigned before this call, because createTempFile rejects a null
            // ClientFile.
            ServerFile = createTempFile();
        }
        // Size starts at 0. Only setVariables changes it.
        Size = 0;
    }

    /**
     * Initialize
     * @param String Id
     * @param String ClientFilename
     * @param String Type
     * @param String TempDir
     * @exception FileException
     */
    public File(String id, String clientFilename, String type, String tempDir) throws FileException {
        Type = type;
        Id = id;
        TempDir = tempDir;
        ClientFilename = clientFilename;
        if (clientFilename == null || clientFilename.equals("")) {
            ClientFile = null;
            ServerFile = null;
        } else {
            ClientFile = new java.io.File(clientFilename);
            ServerFile = createTempFile();
        }
        Size = 0;
    }


    /**
     * Initialize
     * @param String Header
     * @param String TempDir
     * @exception FileException
     */
    public File(String header, String tempDir) throws FileException {
        // Each header value may be null when its field is absent from the header.
        this(External.getName(header), External.getFilename(header), External.getContentType(header), tempDir);
    }

    /**
     * Initialize
     * @param String Header
     * @exception FileException
     */
    public File(String header) throws FileException {
        this(External.getName(header), External.getFilename(header), External.getContentType(header));
    }

    /**
     * Set Variables
     * @param String Id
     * @param java.io.File ClientFile
     * @param java.io.File ServerFile
     * @param int Size
     * @param String Type
     */
    public void setVariables(String id, java.io.File clientFile, java.io.File serverFile, int size, String type) {
        // Leaves ClientFilename and TempDir unchanged.
        Id = id;
        ClientFile = clientFile;
        ServerFile = serverFile;
        Size = size;
        Type = type;
    }

    /**
     * create temp file
     * @return File
     * @exception FileException
     */
    private java.io.File createTempFile() throws FileException {
        if (ClientFile == null)
            throw new ParameterException("File.createTempFile: ClientFilename ist invalid\n");
        java.io.File temp = null;
        try {
            // This creates an empty file on disk. The prefix carries the current time in
            // milliseconds, and createTempFile adds its own unique part.
            temp = java.io.File.createTempFile("upload@" + System.currentTimeMillis() + '_', ".tmp", new java.io.File(TempDir));
        } catch (Exception ioe) {
            throw new FileException("Upload.File.createTempFile: Error while creating temp-file\n" + ioe);
        }
        if (!temp.canWrite())
            throw new FileException("Upload.File.createTempFile: Unable to write temp-file\n" + temp);
        return temp;
    }

    /**
     * is file exists
     * @return boolean
     */
    public boolean isFile() {
        return (ClientFile != null && ServerFile != null);
    }

    /**
     * delete file
     * @return boolean
     */
    public boolean delete() {
        // Deletes only a temp file in this part's TempDir, where the constructors put it. Otherwise,
        // or without a server file, it returns false and leaves the file in place.
        if (ServerFile == null || TempDir == null || !new java.io.File(TempDir).equals(ServerFile.getParentFile()))
            return false;
        return ServerFile.delete();
    }

    /**
     * get Id
     * @return String Id
     */
    public String getId() {
        return Id;
    }

    /**
     * get Type
     * @return String Type
     */
    public String getType() {
        return Type;
    }

    /**
     * get Size
     * @return int Size
     */
    public int getSize() {
        return Size;
    }

    /**
     * get Client Filename
     * @return String Filename
     */
    public String getClientFilename() {
        return ClientFilename;
    }

    /**
     * get Client File
     * @return File ClientFile
     */
    public java.io.File getClientFile() {
        return ClientFile;
    }

    /**
     * get Server Filename
     * @return String ServerFilename
     */
    public String getServerFilename() {
        // Requires a server file, which exists only when isFile() is true.
        return ServerFile.getAbsolutePath();
    }

    /**
     * get Server File
     * @return java.io.File ServerFile
     */
    public java.io.File getServerFile() {
        return ServerFile;
    }

    /**
     * get Temp Dir
     * @return String TempDir
     */
    public String getTempDir() {
        return TempDir;
    }

    /**
     * has a content type
     * @return boolean
     */
    public boolean isValid() {
        // True only when the header had a Content-Type line.
        return (Type != null);
    }
}
