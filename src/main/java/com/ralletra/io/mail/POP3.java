package com.ralletra.io.mail;

import com.ralletra.exception.ParameterException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class POP3
  extends Common
{

  /**
   * Default POP3 port
   */
  public final static int PORT = 110;

  
  private String gUser;
  private String gPassword;

  private String gBoundary;

  private int[] gList;

  private Vector gContentPart;

  private boolean gDeleteOnReceive;

  private int gRead;

  /**
   * Creates a new POP3 with the default port; user and password are not set.
   */
  public POP3()
  {
    super();
    gPort = PORT;
    // One character a byte, so that the characters read count as LIST's sizes
    gSocketCharset = "ISO-8859-1";
    gUser = null;
    gPassword = null;
    gList = new int[0];
    gDeleteOnReceive = false;
  }

  /**
   * Sets the user for POP3
   *
   * @param user POP3-User
   */
  public void setUser( String user )
  {
    gUser = user;
  }

  /**
   * Sets the password for POP3
   *
   * @param pass Password for POP3
   */
  public void setPassword( String pass )
  {
    gPassword = pass;
  }

  /**
   * if the value is set to true the mails will be deleted after receiving
   *
   * @param delete true to delete mails by receive
   */
  public void deleteOnReceive( boolean delete )
  {
    gDeleteOnReceive = delete;
  }

  /**
   * Returns the subject for a mail
   *
   * @return the Subject
   */
  public String getSubject()
  {
    return (String)gHeader.get("Subject");
  }

  /**
   * Returns the to value of current mail
   *
   * @return the To
   */
  public String getTo()
  {
    return (String)gHeader.get("To");
  }

  /**
   * Returns the from value of current mail
   *
   * @return the From
   */
  public String getFrom()
  {
    return (String)gHeader.get("From");
  }

  /**
   * Converts the To value to an Address-object
   *
   * @return the current To
   */
  public Address getToAddress()
  {
    return new Address(gTo);
  }

  /**
   * Converts the From value to an Address-object
   *
   * @return the current From
   */
  public Address getFromAddress()
  {
    return new Address(gFrom);
  }

  /**
   * Sets the complete address of user: name, server and from
   *
   * @param address Address-object with complete user
   */
  public void setAddress( Address address )
  {
    gServer = address.getServer();
    gUser = address.getName();
    gFrom = address.getAddress();
  }

  /**
   * Returns the number of message in the POP3-mailbox
   *
   * @return count of messages
   * @throws IOException by error while socket exceptions
   */
  public int getListSize()
    throws IOException
  {
    if( gList.length == 0 )
      getList();

    return gList.length;
  }

  /**
   * Returns the number of message in the POP3-mailbox
   *
   * @param user     POP3-user
   * @param password Password for POP3
   * @return count of messages
   * @throws IOException by error while socket exceptions
   */
  public int getListSize( String user, String password )
    throws IOException
  {
    if( gList.length == 0 )
      getList( user, password );

    return gList.length;
  }

  /**
   * Returns the mailbox sizes of the POP3 server.<br>Notes<br> - Only one
   * POP3-Connection will be opened<br> - only one connection will be opened
   * porbably more than one mails are asked
   *
   * @return int array with the size of each mailbox
   * @throws IOException by error while communication
   * @throws ParameterException by some Parameter are not set
   */
  public int[] getList()
    throws IOException
  {
    if( gList.length != 0 )
      return cloneList();

    gList = new int[0];
    sRt = "";

    if( !checkParameter() )
      throw new ParameterException("POP3.getList: Some Parameters are not set");

    Socket s = null;
    try
    {
      s = new Socket(gServer, gPort);
      os = new DataOutputStream(s.getOutputStream());
      is = new BufferedReader(new InputStreamReader(s.getInputStream(), gSocketCharset));

      s.setSoTimeout(gTimeout * 1000);

      communicate(null, true, "+OK");
      communicate("USER " + gUser, true, "+OK");
      communicate("PASS " + gPassword, true, "+OK");
      setList(communicate("LIST", true, "+OK"));

      // Close connection - End POP3-connection
      communicate("QUIT", true, "+OK");
    }
    catch( Exception e )
    {
      throw new IOException("POP3.getList: Error while communication with " + gServer + "\n" + e);
    }
    finally
    {
      try
      {
        if( is != null )
          is.close();
        if( os != null )
          os.close();
        if( s != null )
          s.close();
      }
      catch( Exception e )
      {
      }
    }

    return cloneList();
  }

  /**
   * Returns the mailbox sizes of the POP3 server.<br>Notes<br> - Only one
   * POP3-Connection will be opened<br> - only one connection will be opened
   * porbably more than one mails are asked
   *
   * @param user     POP3-user
   * @param password Password for POP3
   * @return int array with the size of each mailbox
   * @throws IOException by error while communication
   * @throws ParameterException by some Parameter are not set
   */
  public int[] getList( String user, String password )
    throws IOException
  {
    if( gList.length != 0 )
      return cloneList();

    gUser = user;
    gPassword = password;

    return getList();
  }

  /**
   * Returns the size of one mailbox of the POP3 server
   *
   * @param number number of mail to get the size
   * @return Size of the mail
   * @throws IOException by error while communication
   */
  public int getMailSize( int number )
    throws IOException
  {
    if( gList.length == 0 )
      getList();

    return gList[ number - 1 ];
  }

  /**
   * Returns the size of one mailbox of the POP3 server
   *
   * @param number   number of mail to get the size
   * @param user     POP3-User
   * @param password Password for POP3
   * @return Size of the mail
   * @throws IOException by error while communication
   */
  public int getMailSize( int number, String user, String password )
    throws IOException
  {
    if( gList.length == 0 )
      getList( user, password );

    return gList[ number - 1 ];
  }

  /**
   * Returns the content part for the current mail
   *
   * @param index index of the part in the current mail
   * @return the ContentPart for the index
   */
  public ContentPart getContentPart( int index )
  {
    index--;
    if( gContentPart == null || index < 0 || gContentPart.size() <= index )
      return null;
    else
      return (ContentPart)gContentPart.get( index );
  }

  /**
   * Returns the content part for the current mail
   *
   * @return the ContentPart in a vector
   */
  public Vector getContentPart()
  {
    if( gContentPart == null )
      return null;
    else
      return (Vector)gContentPart.clone();
  }

  /**
   * Returns the size of the content part for the current mail
   *
   * @return the size of the part-list or -1 if the list is null
   */
  public int getContentPartSize()
  {
    if( gContentPart == null )
      return -1;
    else
      return gContentPart.size();
  }

  /**
   * Returns the complete (received) header for the current mail
   *
   * @return the header
   */
  public Hashtable getHeader()
  {
    return (Hashtable)gHeader.clone();
  }

  /**
   * Returns the value for the parameter of the (received) header
   *
   * @param name name for the header-value
   * @return The header as string
   */
  public String getHeader( String name )
  {
    return (String)gHeader.get(name);
  }

  /**
   * Reads mail of indicated number from POP3-host
   *
   * @param number Mailbox-Number to get mail
   * @throws IOException by socket problems
   */
  public void receive( int number )
    throws IOException
  {
    sRt = "";

    // Empty the old importent information's
    gText = null;
    gHeader.clear();
    gBoundary = null;
    gContentPart = null;

    if( !checkParameter() )
      throw new ParameterException("POP3.receive: Some Parameters are not set");

    Socket s = null;
    try
    {
      s = new Socket(gServer, gPort);
      os = new DataOutputStream(s.getOutputStream());
      is = new BufferedReader(new InputStreamReader(s.getInputStream(), gSocketCharset));

      s.setSoTimeout(gTimeout * 1000);

      communicate(null, true, "+OK");
      communicate("USER " + gUser, true, "+OK");
      communicate("PASS " + gPassword, true, "+OK");

      if( gList.length == 0 )
        setList(communicate("LIST", true, "+OK"));

      try
      {
        communicate("RETR " + number, true, "+OK");
      }
      catch( Exception e )
      {
        throw new ParameterException("POP3.receive: Unable to get this message\n"
            + "See message count (" + number + ")");
      }

      gRead = 0; // Count of read characters
      int mailsize = getMailSize(number);

      // Save mail-header
      getMailHeader(mailsize);

      // Save mailtext in common mail-object
      getMail(mailsize);

      // Skip the rest of the mail and read up to the end marker
      while( gRead < mailsize )
        readChar();

      while( !is.readLine().equals(".") )
      {
      }

      if( gDeleteOnReceive )
      {
        try
        {
          communicate("DELE " + number, true, "+OK");
        }
        catch( Exception e )
        {
          throw new ParameterException("POP3.delete: Unable to get this message\n"
              + "See message count (" + number + ")");
        }
        deleteList(number);
      }

      // Close connection - End POP3-connection
      communicate("QUIT", true, "+OK");
    }
    catch( Exception e )
    {
      throw new IOException("POP3.receive: Error while communication with " + gServer + "\n" + e);
    }
    finally
    {
      try
      {
        if( is != null )
          is.close();
        if( os != null )
          os.close();
        if( s != null )
          s.close();
      }
      catch( Exception e )
      {
      }
    }
  }

  /**
   * Reads mail of indicated number from POP3-host
   *
   * @param number   Mailbox-Number to get mail
   * @param user     POP3-User
   * @param password Password for POP3
   * @throws IOException by socket problems
   */
  public void receive( int number, String user, String password )
    throws IOException
  {
    gUser = user;
    gPassword = password;
    receive(number);
  }

  /**
   * Deletes mail of indicated number on POP3-host
   *
   * @param number Mailbox-Number to get mail
   * @throws IOException by socket problems
   */
  public void delete( int number )
    throws IOException
  {
    sRt = "";

    // Empty the old importent information's
    gText = null;
    gHeader.clear();

    if( !checkParameter() )
      throw new ParameterException("POP3.delete: Some Parameters are not set");

    Socket s = null;
    try
    {
      s = new Socket(gServer, gPort);
      os = new DataOutputStream(s.getOutputStream());
      is = new BufferedReader(new InputStreamReader(s.getInputStream(), gSocketCharset));

      s.setSoTimeout(gTimeout * 1000);

      communicate(null, true, "+OK");
      communicate("USER " + gUser, true, "+OK");
      communicate("PASS " + gPassword, true, "+OK");

      if( gList.length == 0 )
        setList(communicate("LIST", true, "+OK"));

      try
      {
        communicate("DELE " + number, true, "+OK");
      }
      catch( Exception e )
      {
        throw new ParameterException("POP3.delete: Unable to get this message\n"
            + "See message count (" + number + ")");
      }
      deleteList(number);

      // Close connection - End POP3-connection
      communicate("QUIT", true, "+OK");
    }
    catch( Exception e )
    {
      throw new IOException("POP3.delete: Error while communication with "
          + gServer + "\n" + e);
    }
    finally
    {
      try
      {
        if( is != null )
          is.close();
        if( os != null )
          os.close();
        if( s != null )
          s.close();
      }
      catch( Exception e )
      {
      }
    }
  }

  /**
   * Deletes mail of indicated number on POP3-host
   *
   * @param number   Mailbox-Number to get mail
   * @param user     POP3-User
   * @param password Password for POP3
   * @throws IOException by socket problems
   */
  public void delete( int number, String user, String password )
    throws IOException
  {
    gUser = user;
    gPassword = password;
    delete(number);
  }

  /**
   * Reorganize the pop3-list.<br> The element with the index will be delete
   *
   * @param index index of the element to remove
   */
  private void deleteList( int index )
  {
    int len = gList.length;

    if( len == 0 || index > len || index < 1 )
      throw new ParameterException("POP3.deleteList: Unable to reorganize List");

    if( len == 1 )
    {
      gList = new int[0];
      return;
    }

    int[] list = new int[ len - 1 ];
    System.arraycopy(gList, 0, list, 0, index - 1);

    System.arraycopy(gList, index, list, index - 1, len - (index - 1) - 1);
    gList = list;
  }

  /**
   * Returns one char from inputstream
   *
   * @return One Character from the stream
   */
  private char readChar()
    throws IOException
  {
    int c = is.read();
    if( c == -1 )
      throw new IOException("POP3.readChar: Unexpected end of stream");
    gRead++;
    return (char)c;
  }

  /**
   * Converts one mail from text to a Mail-object
   *
   * @param mailsize Size of the current mail
   * @throws IOException by socket problems
   */
  private void getMailHeader( int mailsize )
    throws IOException
  {
    StringBuffer sb = new StringBuffer();
    char c;
    String s = null;

    try
    {
      while( gRead < mailsize )
      {
        // Get one character
        c = readChar();
        if( c == '\r' )
        {
          // Check if the mail-header is at the end:
          if( (s = checkMarker("\r\n\r\n")) == null )
            break; // End of mail-header
          else
            sb.append(s);
        }
        else
          sb.append(c);
      }

      gText = sb.toString();

      String[] lines = gText.split("\n");

      String l = null;
      String left, right;
      String header = "";

      // Holds the current number of received header
      int receive = 0;

      // Convert the single lines of mail to a Hashtable
      for( int x = 0; x < lines.length; x++ )
      {
        try
        {
          l = lines[ x ];
          int idx = l.indexOf(':');

          // Check for end ( idx == -1 it is header-extended)      	
          if( idx != -1 )
          {
            left = l.substring(0, idx);
            right = l.substring(idx + 1).trim();

            // Check for '<', '"'
            if( right.startsWith("<") )
              right = right.substring(1, right.lastIndexOf('>'));

            if( right.startsWith("\"") )
              right = right.substring(1, right.lastIndexOf('"'));

            // Check for received
            if( !left.equals("Received") )
              gHeader.put(left, right);
            else
            {
              receive++;
              gHeader.put(left + receive, right);
            }
          }
          else
            header = header + l + '\n';
        }
        catch( Exception e )
        {
          throw new IOException("POP3.getMailHeader: Error while reading header\nLine: " + l);
        }
      }

      // Generate the header-values
      gSubject = (String)gHeader.get("Subject");
      gFrom = (String)gHeader.get("From");
      gTo = (String)gHeader.get("To");

      // Get ContentType
      gContentType = (String)gHeader.get("Content-Type");
      if( gContentType != null )
      {
        // Remove all other values from Content-Type
        String type = ParseString.getContentType(gContentType);

        if( type.length() != gContentType.length() )
        {
          //Add the charset attribute to headers
          gCharset = ParseString.getCharset(gContentType);
          if( gCharset != null )
            gHeader.put("Charset", gCharset);

          // Add the boundary-attribute to the headers
          gBoundary = ParseString.getBoundary(gContentType);
          if( gBoundary != null )
            gHeader.put("Boundary", gBoundary);
          else if( gContentType.indexOf("multipart") != -1 )
          {
            // Boundary should be set
            int idx = header.indexOf("boundary");
            if( idx != -1 )
            {
              // Extract the boundary from the extended header lines and format it (remove \r and ")
              gBoundary = header.substring(idx + 10, header.indexOf('\n', idx + 20) - 2);
              gHeader.put("Boundary", gBoundary);
            }
          }
        }
        gContentType = type;
        gHeader.put("ContentType", gContentType);
      }
    }
    catch( Exception e )
    {
      throw new IOException("POP3.getMailHeader: Error while reading stream\n" + e);
    }
  }

  /**
   * Converts one mail from text to a Mail-object
   *
   * @param mailsize Size of the current mail
   * @throws IOException by socket problems
   */
  private void getMail( int mailsize )
    throws IOException
  {
    StringBuffer sb = new StringBuffer();
    char c;
    String mark = null;

    try
    {
      if( gBoundary != null )
      {
        // Mail with ContentParts
        gContentPart = new Vector();

        // Generate the boundary
        String boundary = "--" + gBoundary;

        // Find first "\n" to start reading the mail
        while( readChar() != '\n' )
        {
        }

        // Now get the mail with all ContentParts

        // Indicates if a boundary has just been read
        boolean check = false;

        while( gRead < mailsize )
        {
          c = readChar();
          if( c == '-' )
          {
            // Check if we should check the current char
            if( !check )
            {
              if( (mark = checkMarker(boundary)) == null )
              {
                // Generate a new ContentPart
                gContentPart.add(new ContentPart(sb.toString()));

                sb = new StringBuffer();

                check = true;
              }
              else
              {
                check = false;
                sb.append(mark);
              }
            }
            else
            {
              char ch = readChar();
              if( ch == '-' ) // End of mail
                break;
              else
              {
                check = false;
                sb.append('-');
                sb.append(ch);
              }
            }
          }
          else
          {
            check = false;
            sb.append(c);
          }
        }

        // Create the mail-body with all TXT-parts
        gText = "";
        for( int x = 0; x < gContentPart.size(); x++ )
        {
          ContentPart cp = (ContentPart)gContentPart.get(x);
          if( cp != null && !cp.isFile() )
            gText += cp.getContent() + '\n';
        }
      }
      else
      {
        // Mail without ContentParts
        for( int x = gRead; x < mailsize; x++ )
          sb.append(readChar());

        gText = ParseString.decode(sb.toString(), (String)gHeader.get("Charset"));
      }
    }
    catch( Exception e )
    {
      throw new IOException("POP3.getMail: Unable to read mail\n" + e);
    }
  }

  /**
   * Checks, if the first character is the same in the marker as in the next
   * marker-length characters read from stream. Unused characters will  not be
   * lost, the will be returned by result.
   *
   * @param marker Marker to check for
   * @return First non-identical character/unused characters as a String
   * @throws IOException by error while reading character
   */
  private String checkMarker( String marker )
    throws IOException
  {
    int len = marker.length();
    char[] ca = new char[len];

    // Add first current character
    ca[0] = marker.charAt(0);

    // Check for next characters
    try
    {

      for( int x = 1; x < len; x++ )
      {
        char c = readChar();

        // EOF ?
        if( c == -1 )
          return new String(ca, 0, x);

        // String (RE) contains one identical character ?
        ca[x] = c;

        if( c != marker.charAt(x) )
        {
          //no identical characters 
          return new String(ca, 0, x + 1);
        }
      }
    }
    catch( Exception e )
    {
      throw new IOException("POP3.checkMarker: Unable to read character\n" + e);
    }

    String s = new String(ca);

    if( s.equals(marker) )
      return null;
    else
      return s;
  }
  
  /**
   * Checks, if some Parameter are not set
   *
   * @return true if all needed Parameter are set
   */
  private boolean checkParameter()
  {
    return (gUser != null && gPassword != null);
  }

  
  /**
   * Sets the gList form the communication with POP3-host.
   *
   * @param s LIST-String from POP3-host
   * @throws IOException by failture for current POP3-host
   */
  private void setList( String s )
    throws IOException
  {
    // Get the count of mailboxes: "+OK 2 messages", "+OK 2", or no count, then the list ends at "."
    int end = s.indexOf(' ', 5);
    String tmp = (s.length() > 4) ? s.substring(4, (end == -1) ? s.length() : end) : "";
    boolean counted = tmp.length() > 0 && Character.isDigit(tmp.charAt(0));

    int count = 0;
    try
    {
      if( counted )
        count = Integer.parseInt(tmp);
    }
    catch( Exception e )
    {
      throw new IOException("POP3.setList: Unable to get count of message from " + gServer + "\n" + e);
    }

    if( count < 0 )
      throw new IOException("POP3.setList: Invalid count of message from " + gServer);

    Vector sizes = new Vector();

    // Read the mailboxes from socket
    for( int x = 0; x < count || !counted; x++ )
    {
      try
      {
        tmp = is.readLine();
        if( !counted && ".".equals(tmp) )
          break;
        if( tmp == null || tmp.charAt(0) == '.' )
          throw new IOException("POP3.getList: Error while reading mail list");
        else
          sizes.add(new Integer(Integer.parseInt(tmp.substring(tmp.indexOf(' ') + 1))));
      }
      catch( Exception e )
      {
        throw new IOException("POP3.setList: Error while getting mail size\n" + e);
      }
    }

    int[] list = new int[sizes.size()];
    for( int x = 0; x < list.length; x++ )
      list[ x ] = ((Integer)sizes.get(x)).intValue();
    gList = list;

    // Read the last line, unless it ended the list
    try
    {
      if( counted )
        tmp = is.readLine();
    }
    catch( Exception e )
    {
      throw new IOException("POP3.setList: Unable to read marker(.)\n" + e);
    }
  }

  /**
   * Clones the list from POP3-server.
   *
   * @return Clone of gList
   */
  private int[] cloneList()
  {
    int[] result = new int[gList.length];
    System.arraycopy(gList, 0, result, 0, gList.length);

    return result;
  }
}
