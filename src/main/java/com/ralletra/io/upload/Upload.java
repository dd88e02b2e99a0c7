package com.ralletra.io.upload;

import com.ralletra.exception.FileException;
import com.ralletra.exception.ParameterException;
import com.ralletra.io.file.Copy;
import com.ralletra.io.file.Delete;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * A class to handle HTTP-uploads.<br>
 * You could upload files to a servlet in a simple way.<br>
 *<br>
 *----<br>
 *<b>The Upload procedure
 *<ul>
 *<li>Getting HttpServletRequest object</li>
 *<li>Create Upload object</li>
 *<li>Each file will put into PATH if it pass the MaxSize test</li>
 *<li>Each file will deleted if it fails the MaxSize test</li>
 *<li>Optional: No need to call destination path</li>
 *<li>Returns: Hashtable with the paramter names and the File objects</li>
 *<li>Optional: Returns: Hashtable with parameters and values</li>
 *</ul>
 */
public class Upload{

 //...............................................................................................
 // CONSTANTS
 //...............................................................................................

 /**
  * PRIVATE: Encoding the values are read in: one character a byte
  */
  private static final String ENCODING = "ISO-8859-1";

 /**
  * PUBLIC: Default encoding
  */
  public static final String ENCODING_DEFAULT = "UTF-8";

 /**
  * PRIVATE: Maximum filesize
  */
  private static final int MAX_SIZE = 100;	// Maximum filesize: 100 * 1024 = 100 Kbyte

 /**
  * PRIVATE: Maximum count of files
  */
  private static final int MAX_COUNT = 5;	// Maximum count of files

 //...............................................................................................
 // GLOBALS
 //...............................................................................................
 
 /**
  * PRIVATE: File buffer
  */
  private Hashtable gFileBuffer;

 /**
  * PRIVATE: Parameter buffer
  */
  private Hashtable gParameterBuffer;

 /**
  * PRIVATE: Giving file access
  */
  private File gFile = null;

 /**
  * PRIVATE: Destination path
  */
  private String gDestPath;

 /**
  * PRIVATE: Max. Size in KB
  */
  private int gMaxSize;

 /**
  * PRIVATE: Max. counts of files
  */
  private int gMaxCount;

 /**
  * PRIVATE: Input stream
  */
  private ServletInputStream gIs;

 /**
  * PRIVATE: Buffer for data
  */
  private byte[] gLine;

 /**
  * PRIVATE: HTTP-Request
  */
  private HttpServletRequest gRequest;

 /**
  * PRIVATE: Encoding of form fields
  */
  private String gEncoding;

 //...............................................................................................
 // CONSTRUCTOR
 //...............................................................................................

 /**
  * Constructor: <code>Upload(HttpServletRequest)</code>
  *<table border="1">
  *<tr><td><i>@param request</i></td><td>HTTP-Request including all data</td></tr>
  *</table>
  * @param request HttpServletRequest
  */
  public Upload(HttpServletRequest request){

   // The request may be null here, and fetch() will not run until setRequest() supplies one.
   // gDestPath stays null, so uploads are not copied anywhere.
   init(request);
   this.gDestPath = null;
   this.gMaxSize = MAX_SIZE;
   this.gMaxCount = MAX_COUNT;

  }//Upload

 /**
  * Constructor: <code>Upload(HttpServletRequest, String, int, int)</code>
  *<table border="1">
  *<tr><td><i>@param request</i></td><td>HTTP-Request including all data</td></tr>
  *<tr><td><i>@param dest</i></td><td>Destination path</td></tr>
  *<tr><td><i>@param maxSize</i></td><td>Maximum filesize in KB</td></tr>
  *<tr><td><i>@param maxCount</i></td><td>Maximum count of files</td></tr>
  *</table>
  *
  * @param request HttpServletRequest
  * @param dest Destination path
  * @param maxSize Maximum filesize in KB
  * @param maxCount Maximum count of files
  */
  public Upload(HttpServletRequest request,  String dest, int maxSize, int maxCount){

   // No range check is made. A maxSize of 0 rejects every non-empty file, and a maxCount of 0
   // rejects every file. A null dest skips the copy step.
   init(request);
   this.gDestPath = dest;
   this.gMaxSize = maxSize;
   this.gMaxCount = maxCount;

  }//Upload

 /**
  * Constructor: <code>Upload()</code>
  *<table border="1">
  *</table>
  *
  */
  public Upload(){

   // Leaves the request null, so setRequest() must be called before fetch().
   this(null);

  }//Upload

 //...............................................................................................
 // ACCESSOREN
 //...............................................................................................

 /**
  * Set HttpServletRequest
  *<table border="1">
  *<tr><td><i>@param request</i></td><td>HttpServletRequest to set (Default: Leave current one)</td></tr>
  *</table>
  *
  */
  public void setRequest(HttpServletRequest request){

   // Only a request set before fetch() is parsed, because fetch() refuses a second run on the same
   // object.
   this.gRequest = request;

  }//setRequest

 /**
  * Set encoding
  *<table border="1">
  *<tr><td><i>@param encoding</i></td><td>Encoding to set (Default: Leave current one)</td></tr>
  *</table>
  *
  */
  public void setEncoding(String encoding){

   // Charset the form values were sent in. fetch() compares it with file.encoding to decide
   // whether values are decoded again.
   this.gEncoding = encoding;

  }//setEncoding

 /**
  * Get encoding
  *
  * @return String encoding value
  */
  public String getEncoding(){

   return this.gEncoding;

  }//getEncoding

 //...............................................................................................
 // METHODS
 //...............................................................................................

 /**
  * METHOD PRIVATE: <code>init</code>
  * Initializing
  *<table border="1">
  *<tr><td><i>@param request</i></td><td>HTTP-Request including all data</td></tr>
  *</table>
  * @param request HttpServletRequest
  */
  private void init(HttpServletRequest request){

   // A null gIs marks fetch() as not yet run. gEncoding starts as UTF-8 whatever the platform
   // encoding is.
   this.gRequest = request;
   this.gIs = null;
   this.gFileBuffer = new Hashtable();
   this.gParameterBuffer = new Hashtable();
   this.gEncoding = ENCODING_DEFAULT;

  }//init

 /****************************************************************
  * METHOD PUBLIC: <code>fetch()</code>
  * Get file(s) from HTTP-Request and put them to files and
  * parameter to parameter buffer
  *<table border="1">
  *</table>
  * @exception IOException
  * @exception FileException
  */
   public void fetch() throws IOException, FileException{

    int length = 0;	// Length of one read line
    // Byte length of the boundary without its CRLF. It lets boundary lines be recognised by length
    // before any string compare.
    int lineLength = 0;	// Length of the boundary
    // Counts every file field, including ones left empty, and is compared with gMaxCount.
    int fileCounts = 0;	// Count of detected files

    String boundary = null;
    String name = null;
    String filename = null;
    String header = null;

// Looking for request
    if(gRequest == null)throw new ParameterException("Upload.fetch: Servlet-Request not set");

// Looking for inputstream
    if(gIs != null)throw new ParameterException("Upload.fetch: \"fetch\" could only called once");

    // An IOException inside is rethrown with a prefix. Parse failures surface as RuntimeException
    // tagged "STEP n" with the raw 128-byte buffer, so the failing stage can be seen.
    try{

// Getting input stream
     this.gIs = gRequest.getInputStream();

// Reading Boundary
     this.gLine = new byte[128];

     // The first line is the boundary plus CRLF. An empty body (-1) or a line shorter than 3 bytes
     // ends fetch() with empty buffers.
     length = readLine();
     if(length < 3)return;
     // Drops the trailing CRLF: a 42-byte first line gives a 40-byte boundary.
     boundary = new String(gLine, 0, length - 2);
     lineLength = length - 2;

// Getting all parameters
     this.gParameterBuffer = new Hashtable();
     // Only Content-Disposition header lines start a field. Any other line is read past.
     while(length != -1){

// Getting HTTP-Header
      try{

       header = new String(gLine, 0, length);

      }
      catch(Exception e){

       throw new RuntimeException("STEP 1: " + new String(gLine) + "\n" + e);

      }

// Skip lines which are no form field header
      if(!(header.startsWith("Content-Disposition: form-data; name=\""))){

       length = readLine();
       continue;

      }//if

// Getting name
      name = External.getName(header);

// File detected
      if(header.indexOf("filename=\"") != -1){

       // Counted before the empty-filename check, so blank file inputs use up part of gMaxCount.
       fileCounts++;

// Getting filename
       try{

        filename = External.getFilename(header);
        // A header longer than 128 bytes arrives in pieces. The next piece is appended and parsing
        // is tried once more. The IOException below is caught here and becomes a STEP 2
        // RuntimeException.
        if(filename == null){

          length = readLine();
          filename = External.getFilename(header + new String(gLine, 0, length));

        }//if
        if(filename == null)throw new IOException("Upload.fetch: Invalid HTTP-Header (Filename)");
        // An empty filename means the input was left blank. The loop resumes at the next line, and
        // no entry is put into gFileBuffer.
        if(filename.length() == 0){

         length = readLine();

         continue;

        }//if

       }
       catch(Exception e){

        throw new RuntimeException("STEP 2: " + new String(gLine) + "\n" + e);

       }

// Getting MimeType
       try{

        // The Content-Type line follows the disposition header and may also be split across two
        // reads. A failure here is rethrown as STEP 3.
        length = readLine();
        String mimeType = External.getContentType(new String(gLine, 0, length));
        if(mimeType == null){

         header = new String(gLine, 0, length);
         length = readLine();
         mimeType = External.getContentType(header + new String(gLine, 0, length));

        }//if
        if(mimeType == null)throw new IOException("Upload.fetch: Invalid HTTP-Header (MimeType)");
        // Create File-object
        gFile = new File(name, filename, mimeType);

       }
       catch(Exception e){

        throw new RuntimeException("STEP 3: " + new String(gLine) + "\n" + e);

       }

// Reading line from file
       String s = null;
       FileOutputStream fileOut = null;
       BufferedOutputStream out = null;

// Getting data block
       try{

        // Reads the empty line between headers and data.
        length = readLine();
        s = new String(gLine, 0, length);

        // Data is written to the server file first. Size and count limits are judged only after
        // writing.
        fileOut = new FileOutputStream(gFile.getServerFilename());
        out = new BufferedOutputStream(fileOut);

       }
       catch(Exception e){

        throw new RuntimeException("STEP 4: " + new String(gLine) + "\n" + e);

       }

// Reading from file or input stream
       byte[] heldBack = new byte[2];
       // True when the last line was shorter than 2 bytes and so held nothing back.
       boolean shortLine = false;
       length = readLine();
       // The first data line is the boundary already when the file is empty.
       if(length != -1) s = new String(gLine, 0, length);
       // Each line is written minus its last two bytes. Those are kept in heldBack and written
       // only once the next line proves not to be the boundary, so the CRLF before the boundary
       // never reaches the file. A 128-byte piece without CRLF goes through the same hold-back,
       // and its two bytes are still written.
       while(length != -1 && !(s.startsWith(boundary))){

        try{

         if(length >= 2){

          shortLine = false;
          out.write(gLine, 0, length - 2);
          heldBack[0] = gLine[length - 2];
          heldBack[1] = gLine[length - 1];
          gFile.Size += length - 2;

         }
         else{

          shortLine = true;
          out.write(gLine, 0, length);
          gFile.Size += length;

         }//if

// Next line
         length = readLine();
         s = new String(gLine, 0, length);

        }
        catch(Exception e){

         // The partial server file is released and removed.
         try{ out.close(); }catch(Exception x){}
         Delete.delete(gFile.ServerFile);
         throw new RuntimeException("STEP 5: " + new String(gLine) + "\n" + e);

        }

        try{

         // A boundary line is lineLength+2 bytes (boundary, CRLF) or lineLength+4 (closing "--"
         // plus CRLF). A 40-byte boundary gives 42 or 44.
         if(length == lineLength + 2 || length == lineLength + 4){

          // Breaking here leaves the held-back CRLF unwritten.
          if(new String(gLine, 0 , length).startsWith(boundary))break;

         }//if
         if(!shortLine){

          out.write(heldBack);
          gFile.Size += 2;

         }//if

         // Stops once the size exceeds the limit. With gMaxSize 100 that is beyond 102400 bytes.
         // The rest of the part is then consumed by the outer loop's header scan.
         if(gFile.Size > 1024 * gMaxSize)break;

        }
        catch(Exception e){

         // The partial server file is released and removed.
         try{ out.close(); }catch(Exception x){}
         Delete.delete(gFile.ServerFile);
         throw new RuntimeException("STEP 5: " + new String(gLine) + "\n" + e);

        }

       }//while

// Flush outputstream and close it
       out.flush();
       // Streams are closed before the file is deleted, copied or kept.
       fileOut.flush();
       out.close();
       fileOut.close();

// Check filesize
       if(gFile.Size > 1024 * gMaxSize || fileCounts > gMaxCount){

// Delete server file
        Delete.delete(gFile.ServerFile);

// Put File object into buffer with nulled properties
        gFileBuffer.put(name, new File(name, null, null));

       }
       else{

// Put file to file buffer
        gFileBuffer.put(name, gFile);

// Copy file
        if(gDestPath != null){

         // The target name is the client's filename placed under gDestPath.
         java.io.File destFile = new java.io.File(gDestPath + java.io.File.separator + gFile.ClientFile);
         // The canonical target must lie under gDestPath. A name such as "../x" is refused: the
         // server file is deleted and FileException thrown, while gFileBuffer already holds the
         // entry.
         if(!isWithin(new java.io.File(gDestPath + java.io.File.separator), destFile)){

          Delete.delete(gFile.ServerFile);
          throw new FileException("Upload.fetch: Invalid filename\n" + gFile.ClientFile);

         }//if

         // The move is a copy followed by a delete. If either fails, FileException is thrown and
         // the entry stays in gFileBuffer.
         if(!Copy.copy(gFile.ServerFile, destFile)
         || !Delete.delete(gFile.ServerFile)){

          throw new FileException("Upload.fetch: Unable to move file\n" + gFile.getServerFile().getAbsolutePath()
          + "-->" + gDestPath + java.io.File.separator + gFile.ClientFile);

         }//if

        }//if

       }//if

// No file given
      }
      else{

// Skip the empty line and read the first value line
       String s = null;
       try{

        // The first read skips the empty line after the header. The second reads the first value
        // line.
        readLine();
        length = readLine();
        s = new String(gLine, 0, length, ENCODING);

       }
       catch(Exception e){

        throw new RuntimeException("STEP 6: " + new String(gLine) + "\n" + e);

       }

// Buffer for value(s)
       StringBuffer sb = new StringBuffer(128);

// Get value(s)
       try{

        // Looks one line ahead. When the next line is the boundary, the current line's CRLF is
        // dropped, so "abc\r\n" followed by the boundary stores "abc". Line breaks inside
        // multi-line values are kept.
        while(length != -1 && !(s.startsWith(boundary))){

         length = readLine();
         if(length == lineLength + 2 || length == lineLength + 4){

          if(new String(gLine, 0 ,length).startsWith(boundary)){

           // The CRLF may have been split over two pieces of 128 bytes.
           sb.append(s);
           sb.setLength(sb.length() - 2);

          }
          else{

           sb.append(s);

          }//if

         }
         else{

          sb.append(s);

         }//if

         s = new String(gLine, 0, length, ENCODING);

        }//while

       }
       catch(Exception e){

        throw new RuntimeException("STEP 7: " + new String(gLine) + "\n" + e);

       }

// Put parameter into buffer
       try{

        // Lines were turned into strings one character a byte. When gEncoding is another
        // charset, the value is decoded again by convert().
        if(ENCODING.equalsIgnoreCase(gEncoding))
         gParameterBuffer.put(name, sb.toString());
        else
         gParameterBuffer.put(name, convert(sb.toString()));

       }
       catch(Exception e){

        throw new RuntimeException("STEP 8: " + new String(gLine) + "\n" + e);

       }

      }//if

// Next line
      length = readLine();

     }//while(..)

    }
    catch(IOException e){

     // The cause survives only as text in the message.
     throw new IOException("Upload.fetch: Error while uploading\n" + e);

    }

// Success
    return;

  }//fetch

 /******************************************************************
  * METHOD PRIVATE: <code>convert(String)</code>
  * Converts String
  *<table border="1">
  *<tr><td><i>@param s</i></td><td>String to convert</td></tr>
  *</table>
  * @param s String to convert
  * @return String result
  * @exception java.io.UnsupportedEncodingException
  */
  private String convert(String s) throws UnsupportedEncodingException{
   // Turns the string back into the bytes it was read from and decodes them as gEncoding, e.g.
   // UTF-8 form data. An unknown gEncoding throws, which fetch() reports as STEP 8.
   byte[] b = s.getBytes(ENCODING);
   return new String(b, gEncoding);
  }//convert

 /******************************************************************
  * METHOD PRIVATE: <code>isWithin(java.io.File, java.io.File)</code>
  * Checks whether the target lies inside the base directory
  */
  private static boolean isWithin(java.io.File base, java.io.File target) throws IOException{

   // Both paths are made canonical, so ".." and links are resolved. The target is inside when it,
   // or any ancestor of it, equals the base.
   java.io.File root = base.getCanonicalFile();
   for(java.io.File f = target.getCanonicalFile(); f != null; f = f.getParentFile()){

    if(f.equals(root))return true;

   }//for
   return false;

  }//isWithin

 /******************************************************************
  * METHOD PRIVATE: <code>readLine()</code>
  * Reading only max. 128 bytes per line
  *<table border="1">
  *</table>
  * @exception IOException
  */
  private int readLine() throws IOException{

   // Reads one line, newline included, but at most 128 bytes, into gLine. Returns -1 at end of
   // stream.
   return gIs.readLine(gLine, 0, 128);

  }//readLine

 /******************************************************************
  * METHOD PUBLIC: <code>getFileBuffer()</code>
  * Get file buffer
  *<table border="1">
  *</table>
  * @return Clone of file buffer
  */
  public Hashtable getFileBuffer(){

   // Shallow copy: the map is new, but the File objects are shared.
   return (Hashtable)gFileBuffer.clone();

  }//getFileBuffer

 /******************************************************************
  * METHOD PUBLIC: <code>getFile(String)</code>
  * Get File from file buffer
  *<table border="1">
  *<tr><td><i>@param key</i></td><td>Key value to find File</td></tr>
  *</table>
  * @param key Key value
  * @return File or null
  */
  public File getFile(String key){

   // Returns null for unknown keys. A rejected upload yields a File with null filename and mime
   // type.
   return (File)gFileBuffer.get(key);

  }//getFile

 /******************************************************************
  * METHOD PUBLIC: <code>getParameterBuffer()</code>
  * Get parameter buffer
  *<table border="1">
  *</table>
  * @return Clone of parameter buffer
  */
  public Hashtable getParameterBuffer(){

   // Shallow copy of the parameter map.
   return (Hashtable)gParameterBuffer.clone();

  }//getParameterBuffer

 /******************************************************************
  * METHOD PUBLIC: <code>getParameter(String)</code>
  * Get parameter value from parameter buffer
  *<table border="1">
  *<tr><td><i>@param key</i></td><td>Key value to find value</td></tr>
  *</table>
  * @param key Key value
  * @return Value or null
  */
  public String getParameter(String key){

   return (String)gParameterBuffer.get(key);

  }//getParameter

 /******************************************************************
  * METHOD PUBLIC: <code>isUpload()</code>
  * Is the request from the uiser is an upload HTTP-request
  *<table border="1">
  *</table>
  * @return true if the request is an upload request
  */
  public boolean isUpload(){

   // Matches "multipart/form-data" anywhere in the Content-Type. A request must be set.
   return gRequest.getContentType() != null && gRequest.getContentType().indexOf("multipart/form-data") != -1;

  }//isUpload

 /******************************************************************
  * METHOD PUBLIC: <code>setPath(String)</code>
  * Setting destination path
  *<table border="1">
  *<tr><td><i>@param dest</i></td><td>Path</td></tr>
  *</table>
  * @param dest Destination path
  */
  public void setPath(String dest){

   this.gDestPath = dest;

  }//setPath

 /******************************************************************
  * METHOD PUBLIC: <code>setMaxSize(int)</code>
  * Setting maximum filesize
  *<table border="1">
  *<tr><td><i>@param size</i></td><td>Number in Kbyte</td></tr>
  *</table>
  * @param size Maximum filesize in KB
  */
  public void setMaxSize(int size){

   this.gMaxSize = size;

  }//setMaxSize

 /******************************************************************
  * METHOD PUBLIC: <code>setMaxCount(int)</code>
  * Setting maximum count of files
  *<table border="1">
  *<tr><td><i>@param count</i></td><td>Number of files</td></tr>
  *</table>
  * @param count Number of files
  */
  public void setMaxCount(int count){

   this.gMaxCount = count;

  }//setMaxCount

 /******************************************************************
  * METHOD PUBLIC: <code>getPath()</code>
  * Getting destination path
  *<table border="1">
  *</table>
  * @return Destination path or null
  */
  public String getPath(){

   return this.gDestPath;

  }//getPath

 /******************************************************************
  * METHOD PUBLIC: <code>getMaxSize()</code>
  * Getting maximum filesize
  *<table border="1">
  *</table>
  * @return Maximum filesize
  */
  public int getMaxSize(){

   return this.gMaxSize;

  }//getMaxSize

 /******************************************************************
  * METHOD PUBLIC: <code>getMaxCount()</code>
  * Getting maximum count of files
  *<table border="1">
  *</table>
  * @return Maximum count of files
  */
  public int getMaxCount(){

   return this.gMaxCount;

  }//getMaxCount

 /******************************************************************
  * METHOD PUBLIC: <code>getDefaultPath()</code>
  * Getting default path
  *<table border="1">
  *</table>
  * @return Default path
  */
  public static String getDefaultPath(){

   return ".";

  }//getDefaultPath

 /******************************************************************
  * METHOD PUBLIC: <code>getDefaultMaxSize()</code>
  * Getting default maximum filesize
  *<table border="1">
  *</table>
  * @return Default maximum filesize
  */
  public static int getDefaultMaxSize(){

   // Value in KB.
   return MAX_SIZE;

  }//getDefaultMaxSize

 /******************************************************************
  * METHOD PUBLIC: <code>getDefaultMaxCount()</code>
  * Getting default maximum count of files
  *<table border="1">
  *</table>
  * @return Default maximum count of files
  */
  public static int getDefaultMaxCount(){

   return MAX_COUNT;

  }//getDefaultMaxCount

/*********************************************************************************************************/

}//End of class
