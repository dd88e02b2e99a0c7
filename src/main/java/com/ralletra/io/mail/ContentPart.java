package com.ralletra.io.mail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One MIME part of a received mail: its header lines, an empty line and its
 * content
 */
public class ContentPart
{
  private String gHeader;
  private String gContent;

  /**
   * Creates a part from the text between two boundaries
   *
   * @param part the part as received
   */
  public ContentPart( String part )
  {
    String text = part.replaceFirst( "^[\r\n]+", "" );
    Matcher m = Pattern.compile( "\r?\n\r?\n" ).matcher( text );
    if( m.find() )
    {
      gHeader = text.substring( 0, m.start() );
      gContent = text.substring( m.end() );
    }
    else
    {
      gHeader = text;
      gContent = "";
    }
    // the line break before the next boundary belongs to the boundary
    gContent = gContent.replaceFirst( "\r?\n$", "" );
    // the content was read one character a byte: back to the charset its type names
    Matcher type = Pattern.compile( "(?im)^Content-Type:(.*)$" ).matcher( gHeader );
    if( type.find() )
      gContent = ParseString.decode( gContent, ParseString.getCharset( type.group( 1 ).trim() ) );
  }

  /**
   * @return true if the headers of the part give a filename
   */
  public boolean isFile()
  {
    return gHeader.toLowerCase().indexOf( "filename" ) != -1;
  }

  /**
   * @return the content after the header block
   */
  public String getContent()
  {
    return gContent;
  }
}
