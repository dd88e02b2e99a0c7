package com.ralletra.io.mail;

import java.io.UnsupportedEncodingException;

/**
 * Parses header values such as "text/plain; charset=UTF-8"
 */
public class ParseString
{
  /**
   * Returns the media type before the first ';'
   *
   * @param contentType the Content-Type header value
   * @return the media type, the whole value if it has no ';'
   */
  public static String getContentType( String contentType )
  {
    int idx = contentType.indexOf( ';' );
    if( idx == -1 )
      return contentType;
    return contentType.substring( 0, idx ).trim();
  }

  /**
   * Returns the charset parameter
   *
   * @param contentType the Content-Type header value
   * @return the charset without quotes or null
   */
  public static String getCharset( String contentType )
  {
    return getParameter( contentType, "charset" );
  }

  /**
   * Returns the boundary parameter
   *
   * @param contentType the Content-Type header value
   * @return the boundary without quotes or null
   */
  public static String getBoundary( String contentType )
  {
    return getParameter( contentType, "boundary" );
  }

  /**
   * Turns text read one character a byte (ISO-8859-1) back into the
   * characters of its charset
   *
   * @param text    the text as read
   * @param charset the charset of the text or null
   * @return the text in its charset, as read if no known charset is named
   */
  public static String decode( String text, String charset )
  {
    if( charset == null )
      return text;
    try
    {
      return new String( text.getBytes( "ISO-8859-1" ), charset );
    }
    catch( UnsupportedEncodingException e )
    {
      return text;
    }
  }

  /**
   * Returns the value of a parameter of a header value
   */
  private static String getParameter( String value, String name )
  {
    String[] parts = value.split( ";" );
    for( int x = 1; x < parts.length; x++ )
    {
      String p = parts[ x ].trim();
      int idx = p.indexOf( '=' );
      if( idx != -1 && p.substring( 0, idx ).trim().equalsIgnoreCase( name ) )
      {
        String v = p.substring( idx + 1 ).trim();
        if( v.length() > 1 && v.charAt( 0 ) == '"' && v.endsWith( "\"" ) )
          v = v.substring( 1, v.length() - 1 );
        return v;
      }
    }
    return null;
  }
}
