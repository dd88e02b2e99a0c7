package com.ralletra.io.mail;

import com.ralletra.exception.ParameterException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class SMTP
  extends Common
{
  /**
   * Default SMTP port
   */
  public final static int PORT = 25;

  /**
   * Creates a new SMTP-object.
   */
  public SMTP()
  {
    super();
    gPort = PORT;
  }
  
  /**
   * Sets own header to sockets
   *
   * @param header Header to socket
   */
  public void setHeader( Hashtable header )
  {
    gHeader = header;
  }

  /**
   * Adds an new value to the header
   *
   * @param key New key
   * @param value New value
   */
  public void setHeader( String key, String value )
  {
    gHeader.put( key, value );
  }

  
  /**
   * Sends Mail to mailhost with parameters of mailobjekt.
   *
   * @throws IOException by errors during the connection
   * @throws ParameterException by some Parameter are not set
   */
  public void send()
    throws IOException
  {
  		sRt = "";
    	 
    // Check, if all Parameter are set
    if( !checkParameter() || gSubject == null || gText == null )
      throw new ParameterException( "Send.action: Some Parameter are not set" );
    
    Socket s = null;
    try
    {
      s = new Socket( gServer, gPort );
      os = new DataOutputStream( s.getOutputStream() );
      is = new BufferedReader( new InputStreamReader( s.getInputStream() ) );

      s.setSoTimeout( gTimeout * 1000 );

      communicate( null, true, "220" );
      communicate( "HELO " + gServer, true, "250" );
      communicate( "RSET", true, "250" );
      communicate( "MAIL FROM: " + gFrom, true, "250" );
      communicate( "RCPT TO: " + gTo, true, "250" );
      communicate( "DATA", true, "354" );
      
      // Write the current header to socket
      Enumeration e = gHeader.keys();	
      while( e.hasMoreElements() )
      {
      	String key = (String)e.nextElement();
      	String value = (String)gHeader.get( key );
      	
      	communicate( key + ": " + value, false, null );
      }
      
      // To
      communicate( "To: " + gTo + " <" + gTo + ">", false, null );
      
      // From
      communicate( "From: " + gFrom + " <" + gFrom + ">", false, null );
      
      //Subject:
      if( gSubject != null )
        communicate( "Subject: " + gSubject, false, null );

      communicate( "Content-Type: " + gContentType + "; charset=\"" + gCharset + "\"", false, null );
      communicate( "Mime-Version: 1.0", false, null );
      // The text goes out as it is, in its charset
      communicate( "Content-Transfer-Encoding: 8bit\n", false, null );

      // Mail-Text - no answer
      if( gText != null )
      	communicate( gText, false, null );
      communicate( ".", true, "250" );

      communicate( "QUIT", true, null );
    }
    catch ( Exception e )
    {
      throw new IOException( "SMTP.send: Error while communication with " + gServer + "\n" + e );
    }
    finally
    {
      try {
        if( is != null )
          is.close();
        if( os != null )
          os.close();
        if( s != null )
          s.close();
      }
      catch ( Exception e ){}
    }
  }

  /**
   * Sends Mail to mailhost with parameters of mailobjekt.
   *
   * @param subject    Subject of mail
   * @param text       Mailtext
   * @throws IOException by errors during the connection
   * @throws ParameterException by some Parameter are not set
   */
  public void send( String subject, String text )
    throws IOException
  {
    gSubject = subject;
    gText = text;
    send();
  }
  
  /**
   * Checks, if some Parameter are not set
   *
   * @return true if all needed Parameter are set
   */
  private boolean checkParameter()
  {
    return ( gTo != null && gFrom != null );
  }
}
