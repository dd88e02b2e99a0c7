package com.ralletra.buffer;

import com.ralletra.exception.FileException;
import com.ralletra.exception.StreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Extends the class <code>Propeties</code>
 * <P>
 * <DL>
 * <DT><B>Includes</B>
 * <DD>Properties
 * </DL>
 *
 */
public class PropExt extends Properties { //NO_UCD
  /**
   * Serial version of this Properties subclass; change it only when the serialized form must stop
   * being compatible.
   */
  private static final long serialVersionUID = 20050821L;
  /* Member ---------- */
  /** Actual pointer */
  private int gPointer;

  // ----------------------------------------
  // Construct
  // ----------------------------------------
  /** Creates an empty property list. */
  public PropExt() { this( (Properties)null ); }
  /**
   * Creates an empty property list with the given defaults.
   *
   * @param theDefaults Default values static Properties
   */
  public PropExt( final Properties theDefaults ) {
    super( theDefaults );
    // Starts before the first key, so the first getNext() call lands on position 0.
    this.gPointer = -1;
  } //NO_UCD

  /**
   * The given PropExt becomes the defaults; the new list starts empty with the pointer before the
   * first key.
   */
  public PropExt( final PropExt theProps ) {
    super( theProps );
    this.gPointer = -1;
  }
  /**
   * Loads an InputStream into the buffer
   *
   * @param theStream Stream of Properties
   *
   * @throws StreamException Throws an exception whether the stream can't be read
   */
  public PropExt( final InputStream theStream ) throws StreamException {
    this( (Properties)null );
    try {
      // Any failure while reading is rethrown as StreamException with the cause's text in the
      // message.
      load( theStream );
    } catch ( Exception e ) {
      throw new StreamException( "Unable to load properties-InputStream\n" + e );
    }
  }
  /**
   * Loads an File into the buffer
   *
   * @param theFile Stream of Properties
   *
   * @throws FileException Throws an exception whether the file can't be read
   */
  public PropExt( final File theFile ) throws FileException {
    this( (Properties)null );
    try {
      // A missing or unreadable file and a null argument all end up as FileException.
      final InputStream aStream = new FileInputStream( theFile );
      try { load( aStream ); } finally { aStream.close(); }
    } catch ( Exception e ) {
      throw new FileException( "Unable to load properties-File\n" + e );
    }
  }
  /**
   * Loads an File into the buffer
   *
   * @param theFile Stream of Properties
   *
   * @throws FileException Throws an exception whether the file can't be read
   */
  public PropExt( final String theFile ) throws FileException {
    this( (Properties)null );
    try {
      final InputStream aStream = new FileInputStream( theFile );
      try { load( aStream ); } finally { aStream.close(); }
    } catch ( Exception e ) {
      throw new FileException( "Unable to load properties-File\n" + e );
    }
  }
  // ----------------------------------------
  // Functions
  // ----------------------------------------
  /**
   * Get the next set of Properties
   *
   * @return Next Object or null whether no next object exists
   */
  public Object getNext() {
    // Each call moves one step and walks keys() again from the start. It returns a key, not a
    // value, in the table's enumeration order, not the load order. With three keys the calls give
    // k0, k1, k2, then null on every later call until resetPointer().
    this.gPointer++;
    Object aObj = null;
    int aCounter = 0;
    Enumeration aEnum = keys();
    
    while ( aEnum.hasMoreElements() ) {
      aObj = aEnum.nextElement();
      // Counts past the keys before the pointer position.
      if( aCounter < this.gPointer ) {
        aCounter++;
        continue;
      } else if ( aCounter == this.gPointer ) {
        return aObj;
      } else if ( aCounter > this.gPointer ) {
        return null;
      }
    }
    return null;
  }
  /**
   * Resets the pointer to the first position
   */
  public void resetPointer() {
    this.gPointer = -1;
  }
  /**
   * Get an String value by a key
   *
   * @param theKey Key of the property
   *
   * @return String or null whether there is no such a value
   */
  public String getString( final String theKey ) {
    // Keys that com.ralletra.string.String.isEmpty rejects give null without a lookup. A key
    // missing here is looked up in the defaults.
    if( com.ralletra.string.String.isEmpty( theKey ) ) return null;
    return getProperty( theKey );
  }
  /**
   * Get an boolean value by a key
   *
   * @param theKey Key of the property
   *
   * @return Boolean value whether exists or there isn't a value
   */
  public boolean getBoolean( final String theKey ) {
    // A rejected key is the only case that gives false without a lookup.
    if( com.ralletra.string.String.isEmpty( theKey ) ) return false;
    final String aValue = getProperty( theKey );
    
    // An absent or empty value counts as true.
    if( aValue == null || aValue.length() == 0 ) return true;
    else {
      final String aLowerCase = aValue.toLowerCase();
      // Only "false" or "0", in any letter case, give false; "no" or "off" give true.
      return !aLowerCase.equals( "false" ) && !aLowerCase.equals( "0" );
    }
  }
  /**
   * Get an int value by a key
   *
   * @param theKey Key of the property
   *
   * @return int or -1 whether the key wasn't found or can't convert the String to an int
   */
  public int getInteger( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    // The result is -1 for an absent, empty or unparsable value, so a stored "-1" looks the same
    // as a missing key.
    if( aValue == null || aValue.length() == 0 ) return -1;
    else {
      try {
        // Integer.parseInt does not trim, so " 5" fails and gives -1.
        return Integer.parseInt( aValue );
      } catch ( Exception e ) {
        return -1;
      }
    }
  }
  /**
   * Get an float value by a key
   *
   * @param theKey Key of the property
   *
   * @return float or -1 whether the key wasn't found or can't convert the String to a float
   */
  public float getFloat( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    if( aValue == null || aValue.length() == 0 ) return -1;
    else {
      try {
        // Float.parseFloat ignores surrounding whitespace, so " 2.5" parses to 2.5.
        return Float.parseFloat( aValue );
      } catch ( Exception e ) {
        return -1f;
      }
    }
  }
  /**
   * Get an double value by a key
   *
   * @param theKey Key of the property
   *
   * @return double or -1 whether the key wasn't found or can't convert the String to a double
   */
  public double getDouble( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    if( aValue == null || aValue.length() == 0 ) return -1;
    else {
      try {
        return Double.parseDouble( aValue );
      } catch ( Exception e ) {
        return -1;
      }
    }
  }
  /**
   * Get an long value by a key
   *
   * @param theKey Key of the property
   *
   * @return long or -1 whether the key wasn't found or can't convert the String to a long
   */
  public long getLong( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    if( aValue == null || aValue.length() == 0 ) return -1;
    else {
      try {
        return Long.parseLong( aValue );
      } catch ( Exception e ) {
        return -1;
      }
    }
  }
  /**
   * Get an byte value by a key
   *
   * @param theKey Key of the property
   *
   * @return byte or -1 whether the key wasn't found or can't convert the String to a byte
   */
  public byte getByte( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    if( aValue == null || aValue.length() == 0) return -1;
    else {
      try {
        // Only -128..127 parse; "200" is out of range and gives -1.
        return Byte.parseByte( aValue );
      } catch (Exception e) {
        return -1;
      }
    }
  }
  /**
   * Get an short value by a key
   *
   * @param theKey Key of the property
   *
   * @return short or -1 whether the key wasn't found or can't convert the String to a short
   */
  public short getShort( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return -1;
    final String aValue = getProperty( theKey );

    if( aValue == null || aValue.length() == 0) return -1;
    else {
      try {
        // Only -32768..32767 parse; "40000" gives -1.
        return Short.parseShort( aValue );
      } catch ( Exception e ) {
        return -1;
      }
    }
  }
  /**
   * Get an File value by a key
   *
   * @param theKey Key of the property
   *
   * @return File or null whether there is no such a value
   */
  public File getFile( final String theKey ) {
    if( com.ralletra.string.String.isEmpty( theKey ) ) return null;
    final String aValue = getProperty( theKey );
    
    // The path is not checked for existence; any non-empty value becomes a File.
    if( aValue == null || aValue.length() == 0 ) return null;
    else return new File( aValue );
  }
}
