package com.ralletra.io.mail;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Settings and socket talk shared by SMTP and POP3
 */
public class Common
{
  protected Hashtable gHeader;
  protected String gServer;
  protected int gPort;
  /** Timeout in seconds */
  protected int gTimeout;
  protected String gFrom;
  protected String gTo;
  protected String gSubject;
  protected String gText;
  protected String gContentType;
  protected String gCharset;
  /** Charset of the lines on the socket, null for the charset of the mail */
  protected String gSocketCharset;

  /** Reader of the socket */
  protected BufferedReader is;
  /** Writer of the socket */
  protected DataOutputStream os;
  /** The server replies of the current session */
  protected String sRt;

  /**
   * Creates a new Common-object with an empty header, 30 s timeout,
   * content type "text/plain" and charset "UTF-8".
   */
  public Common()
  {
    gHeader = new Hashtable();
    gTimeout = 30;
    gContentType = "text/plain";
    gCharset = "UTF-8";
    sRt = "";
  }

  /**
   * Writes a command to the server and reads its reply
   *
   * @param command  the command (without CRLF) or null to send nothing
   * @param answer   true to read one reply line
   * @param expected the start of the expected reply or null for any reply
   * @return the reply line or null if none was read
   * @throws IOException by errors during the connection or an unexpected reply
   */
  protected String communicate( String command, boolean answer, String expected )
    throws IOException
  {
    if( command != null )
    {
      os.write( (command + "\r\n").getBytes( gSocketCharset == null ? gCharset : gSocketCharset ) );
      os.flush();
    }
    if( !answer )
      return null;

    String line = is.readLine();
    if( line == null )
      throw new IOException( "Common.communicate: Connection closed by " + gServer );
    sRt += line + '\n';
    if( expected != null && !line.startsWith( expected ) )
      throw new IOException( "Common.communicate: Unexpected answer\n" + line );
    return line;
  }

  /**
   * Sets the mail server
   *
   * @param server name or address of the server
   */
  public void setServer( String server )
  {
    gServer = server;
  }

  /**
   * Sets the port of the mail server
   *
   * @param port port of the server
   */
  public void setPort( int port )
  {
    gPort = port;
  }

  /**
   * Sets the socket timeout
   *
   * @param timeout timeout in seconds
   */
  public void setTimeout( int timeout )
  {
    gTimeout = timeout;
  }

  /**
   * Sets the sender
   *
   * @param from address of the sender
   */
  public void setFrom( String from )
  {
    gFrom = from;
  }

  /**
   * Sets the receiver
   *
   * @param to address of the receiver
   */
  public void setTo( String to )
  {
    gTo = to;
  }

  /**
   * Sets the subject
   *
   * @param subject subject of the mail
   */
  public void setSubject( String subject )
  {
    gSubject = subject;
  }

  /**
   * Sets the text
   *
   * @param text text of the mail
   */
  public void setText( String text )
  {
    gText = text;
  }

  /**
   * Sets the content type
   *
   * @param contentType content type of the mail
   */
  public void setContentType( String contentType )
  {
    gContentType = contentType;
  }

  /**
   * Sets the charset
   *
   * @param charset charset of the mail
   */
  public void setCharset( String charset )
  {
    gCharset = charset;
  }

  /**
   * Returns the text of the mail
   *
   * @return the text
   */
  public String getText()
  {
    return gText;
  }
}
