package com.ralletra.array;

/**
 * Clone is a collection of null-safe clone methods for arrays.
 */
public final class Clone {
  /**
   * @description Clones an Object[] array, returns null for null
   *
   * @param  objects Object[]
   * @throws CloneNotSupportedException
   * @return Object[]
   */
  public final static Object [] clone(Object [] objects) throws CloneNotSupportedException {
    // Null passes through as null instead of throwing, so callers need no null check of their own.
    if (objects==null) {
      return (null);
    }
    // Array clone never throws CloneNotSupportedException and is shallow: a new array holding the
    // same element references, so changes to those objects show through both.
    return ((Object [])objects.clone());
  }
  /**
   * @description Clones a long[] array, returns null for null
   *
   * @param  longs long[]
   * @throws CloneNotSupportedException
   * @return long[]
   */
  public final static long [] clone(long [] longs) throws CloneNotSupportedException {
    if (longs==null) {
      return (null);
    }
    // Primitive arrays copy their values, so writes to the copy never reach the input.
    return ((long [])longs.clone());
  }
  /**
   * @description Clones an int[] array, returns null for null
   *
   * @param  ints int[]
   * @throws CloneNotSupportedException
   * @return int[]
   */
  public final static int [] clone(int [] ints) throws CloneNotSupportedException {
    if (ints==null) {
      return (null);
    }
    return ((int [])ints.clone());
  }
  /**
   * @description Clones a short[] array, returns null for null
   *
   * @param  shorts short[]
   * @throws CloneNotSupportedException
   * @return short[]
   */
  public final static short [] clone(short [] shorts) throws CloneNotSupportedException {
    if (shorts==null) {
      return (null);
    }
    return ((short [])shorts.clone());
  }
  /**
   * @description Clones a char[] array, returns null for null
   *
   * @param  chars char[]
   * @throws CloneNotSupportedException
   * @return char[]
   */
  public final static char [] clone(char [] chars) throws CloneNotSupportedException {
    if (chars==null) {
      return (null);
    }
    return ((char [])chars.clone());
  }
  /**
   * @description Clones a byte[] array, returns null for null
   *
   * @param  bytes byte[]
   * @throws CloneNotSupportedException
   * @return byte[]
   */
  public final static byte [] clone(byte [] bytes) throws CloneNotSupportedException {
    if (bytes==null) {
      return (null);
    }
    // An empty array yields a new empty array, not the same instance.
    return ((byte [])bytes.clone());
  }
  /**
   * @description Clones a double[] array, returns null for null
   *
   * @param  doubles double[]
   * @throws CloneNotSupportedException
   * @return double[]
   */
  public final static double [] clone(double [] doubles) throws CloneNotSupportedException {
    if (doubles==null) {
      return (null);
    }
    return ((double [])doubles.clone());
  }
  /**
   * @description Clones a float[] array, returns null for null
   *
   * @param  floats float[]
   * @throws CloneNotSupportedException
   * @return float[]
   */
  public final static float [] clone(float [] floats) throws CloneNotSupportedException {
    if (floats==null) {
      return (null);
    }
    return ((float [])floats.clone());
  }
  /**
   * @description Clones a boolean[] array, returns null for null
   *
   * @param  booleans boolean[]
   * @throws CloneNotSupportedException
   * @return boolean[]
   */
  public final static boolean [] clone(boolean [] booleans) throws CloneNotSupportedException {
    if (booleans==null) {
      return (null);
    }
    return ((boolean [])booleans.clone());
  }
}
