package com.ralletra.io.mail;

/**
 * A mail address "name@server"
 */
public class Address
{
  private String gName;
  private String gServer;
  private String gAddress;

  /**
   * Creates an address from "name@server" (an address in angle brackets is
   * taken from between them)
   *
   * @param address the address
   */
  public Address( String address )
  {
    if( address == null )
      return;
    int start = address.indexOf( '<' );
    int end = address.indexOf( '>', start + 1 );
    if( start != -1 && end != -1 )
      address = address.substring( start + 1, end );
    gAddress = address.trim();
    int idx = gAddress.indexOf( '@' );
    if( idx == -1 )
    {
      gName = gAddress;
    }
    else
    {
      gName = gAddress.substring( 0, idx );
      gServer = gAddress.substring( idx + 1 );
    }
  }

  /**
   * @return the name before the '@'
   */
  public String getName()
  {
    return gName;
  }

  /**
   * @return the server after the '@' or null
   */
  public String getServer()
  {
    return gServer;
  }

  /**
   * @return the whole address
   */
  public String getAddress()
  {
    return gAddress;
  }
}
