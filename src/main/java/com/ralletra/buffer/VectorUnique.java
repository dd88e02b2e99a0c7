package com.ralletra.buffer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Extends a <code>Vector</code>
 * The vector only stores unique values in this object
 * <P>
 * <DL>
 * <DT><B>Includes</B>
 * <DD>Vector
 * </DL>
 *
 */
public class VectorUnique extends Vector { //NO_UCD
  private static final long serialVersionUID = 20051201L;

  /* Constructor */
  public VectorUnique( final int theInitialCapacity, final int theCapacityIncrement ) {
    super( theInitialCapacity, theCapacityIncrement );
  }
  public VectorUnique( final int theInitialCapacity ) {
    // An increment of 0 makes Vector double its capacity when it grows.
    super( theInitialCapacity, 0 );
  }
  public VectorUnique() { super( 10, 0 ); }

  /* Functions */
  /**
   * Adds a object. It checks whether the object already exist.
   *
   * @param theObj New Object
   *
   * @return True whether the Adding success
   */
  public synchronized boolean add( final Object theObj ) {
    // Null is never stored; add reports false for it.
    if( theObj == null ) return false;
    final int aHash = theObj.hashCode();
    final Enumeration aEnum = elements();

    while( aEnum.hasMoreElements() ) {
      final Object aObj = aEnum.nextElement();

      if( aObj != null ) {
        // The hashCode is compared first and equals decides. The Strings "Aa" and "BB" share
        // hash 2112 and are both kept.
        if( aHash == aObj.hashCode() && theObj.equals( aObj ) ) {
          return false;
        }
      }
    }
    // Every add scans all elements, so the cost grows linearly with size.
    return super.add( theObj );
  }
  /**
   * Adds a object. It checks whether the object already exist.
   *
   * @param theObj New Object
   */
  public synchronized void addElement( final Object theObj ) {
    // Same rules as add(Object), but a refused element gives no feedback.
    if( theObj == null ) return;
    final int aHash = theObj.hashCode();
    final Enumeration aEnum = elements();

    while( aEnum.hasMoreElements() ) {
      final Object aObj = aEnum.nextElement();

      if( aObj != null ) {
        if( aHash == aObj.hashCode() && theObj.equals( aObj ) ) {
          return;
        }
      }
    }
    super.addElement( theObj );
  }
}
