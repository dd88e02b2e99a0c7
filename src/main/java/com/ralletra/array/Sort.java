package com.ralletra.array;

import java.io.File;

/**
 * Sort is a collection of insertion sorting methods for arrays. Each method
 * sorts a clone of the given array and leaves the original untouched.
 */
public final class Sort {
  /**
   * @description Sorts an Object[] array descending by casting the
   *              elements to Comparable
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  objects Object[]
   * @throws CloneNotSupportedException
   * @return Object[]
   */
  public final static Object [] descending(Object [] objects) throws CloneNotSupportedException {
    // A null array is returned as is; any other input, even empty or of one element, yields a new
    // array, so the caller may always modify the result.
    if (objects==null) {
      return (objects);
    }
    // The clone is shallow: the result holds the same element objects, only their order differs.
    Object [] clone=(Object [])objects.clone();
    final int j;
    // Arrays of length 0 or 1 skip the loop, so their elements are never cast to Comparable or
    // compared.
    if ((j=objects.length)>1) {
      int    i;
      int    l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (((Comparable)clone[l-1]).compareTo(clone[l])<0); l--) {
          // Reached only while the predecessor compares strictly smaller, so equal elements stop
          // the walk and keep their input order. A non-Comparable element throws
          // ClassCastException, a null predecessor NullPointerException.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts an Object[] array ascending by casting the
   *              elements to Comparable
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param  objects Object[]
   * @throws CloneNotSupportedException
   * @return Object[]
   */
  public final static Object [] ascending(Object [] objects) throws CloneNotSupportedException {
    if (objects==null) {
      return (objects);
    }
    Object [] clone=(Object [])objects.clone();
    final int j;
    if ((j=objects.length)>1) {
      int    i;
      int    l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (((Comparable)clone[l-1]).compareTo(clone[l])>0); l--) {
          // Example: {3, 1, 2} becomes {1, 3, 2} when i is 1, then {1, 2, 3} when i is 2, where
          // the walk stops because 1 is not greater than 2. A reversed input of n elements needs
          // n(n-1)/2 swaps.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a File[] array descending by using the absolute path representation
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  files File[]
   * @throws CloneNotSupportedException
   * @return File[]
   */
  public final static File [] descending(File [] files) throws CloneNotSupportedException {
    if (files==null) {
      return (files);
    }
    File []  clone=(File [])files.clone();
    final int j;
    if ((j=files.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1].getAbsolutePath().compareTo(clone[l].getAbsolutePath())<0); l--) {
          // Order follows String.compareTo on absolute paths, so it is case-sensitive by UTF-16
          // value: "/tmp/B" sorts before "/tmp/a" because 'B' is 66 and 'a' is 97. Relative files
          // are resolved against the current working directory.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a File[] array ascending by using the absolute path representation
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param  files File[]
   * @throws CloneNotSupportedException
   * @return File[]
   */
  public final static File [] ascending(File [] files) throws CloneNotSupportedException {
    if (files==null) {
      return (files);
    }
    File []  clone=(File [])files.clone();
    final int j;
    if ((j=files.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1].getAbsolutePath().compareTo(clone[l].getAbsolutePath())>0); l--) {
          // Paths are rebuilt on every comparison; two File objects with the same absolute path
          // compare equal and keep their input order.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a long[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  longs long[]
   * @throws CloneNotSupportedException
   * @return long[]
   */
  public final static long [] descending(long [] longs) throws CloneNotSupportedException {
    if (longs==null) {
      return (longs);
    }
    // Array clone never throws CloneNotSupportedException; the declared clause only obliges
    // callers to handle it.
    long []  clone=(long [])longs.clone();
    final int j;
    if ((j=longs.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          // The walk runs while the predecessor is strictly smaller: {1, 3, 2} gives {3, 1, 2}
          // when i is 1, then {3, 2, 1} when i is 2.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a long[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param longs long[]
   * @throws CloneNotSupportedException
   * @return long[]
   */
  public final static long [] ascending(long [] longs) throws CloneNotSupportedException {
    if (longs==null) {
      return (longs);
    }
    long []  clone=(long [])longs.clone();
    final int j;
    if ((j=longs.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts an int[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param ints int[]
   * @throws CloneNotSupportedException
   * @return int[]
   */
  public final static int [] descending(int [] ints) throws CloneNotSupportedException {
    if (ints==null) {
      return (ints);
    }
    int []   clone=(int [])ints.clone();
    final int j;
    if ((j=ints.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts an int[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param ints int[]
   * @throws CloneNotSupportedException
   * @return int[]
   */
  public final static int [] ascending(int [] ints) throws CloneNotSupportedException {
    if (ints==null) {
      return (ints);
    }
    int []   clone=(int [])ints.clone();
    final int j;
    if ((j=ints.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a short[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  shorts short[]
   * @throws CloneNotSupportedException
   * @return short[]
   */
  public final static short [] descending(short [] shorts) throws CloneNotSupportedException {
    if (shorts==null) {
      return (shorts);
    }
    short [] clone=(short [])shorts.clone();
    final int j;
    if ((j=shorts.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a short[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param  shorts short[]
   * @throws CloneNotSupportedException
   * @return short[]
   */
  public final static short [] ascending(short [] shorts) throws CloneNotSupportedException {
    if (shorts==null) {
      return (shorts);
    }
    short [] clone=(short [])shorts.clone();
    final int j;
    if ((j=shorts.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a char[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  chars char[]
   * @throws CloneNotSupportedException
   * @return char[]
   */
  public final static char [] descending(char [] chars) throws CloneNotSupportedException {
    if (chars==null) {
      return (chars);
    }
    char []  clone=(char [])chars.clone();
    final int j;
    if ((j=chars.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a char[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param  chars char[]
   * @throws CloneNotSupportedException
   * @return char[]
   */
  public final static char [] ascending(char [] chars) throws CloneNotSupportedException {
    if (chars==null) {
      return (chars);
    }
    char []  clone=(char [])chars.clone();
    final int j;
    if ((j=chars.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          // Chars compare by UTF-16 code unit, so uppercase letters precede lowercase: ascending
          // {'a', 'Z'} gives {'Z', 'a'}, as 'Z' is 90 and 'a' is 97.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a byte[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  bytes byte[]
   * @throws CloneNotSupportedException
   * @return byte[]
   */
  public final static byte [] descending(byte [] bytes) throws CloneNotSupportedException {
    if (bytes==null) {
      return (bytes);
    }
    byte []  clone=(byte [])bytes.clone();
    final int j;
    if ((j=bytes.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a byte[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param bytes byte[]
   * @throws CloneNotSupportedException
   * @return byte[]
   */
  public final static byte [] ascending(byte [] bytes) throws CloneNotSupportedException {
    if (bytes==null) {
      return (bytes);
    }
    byte []  clone=(byte [])bytes.clone();
    final int j;
    if ((j=bytes.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          // Bytes are signed, -128 to 127: ascending {0, (byte)0xFF} gives {(byte)0xFF, 0}, since
          // 0xFF is stored as -1.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a double[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  doubles double[]
   * @throws CloneNotSupportedException
   * @return double[]
   */
  public final static double [] descending(double [] doubles) throws CloneNotSupportedException {
    if (doubles==null) {
      return (doubles);
    }
    double []  clone=(double [])doubles.clone();
    final int j;
    if ((j=doubles.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a double[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param doubles double[]
   * @throws CloneNotSupportedException
   * @return double[]
   */
  public final static double [] ascending(double [] doubles) throws CloneNotSupportedException {
    if (doubles==null) {
      return (doubles);
    }
    double [] clone=(double [])doubles.clone();
    final int j;
    if ((j=doubles.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          // Any comparison with NaN is false, so a NaN never moves and no element passes it:
          // ascending {2.0, NaN, 1.0} comes back unchanged. 0.0 and -0.0 compare equal and keep
          // their input order.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a float[] array descending
   *
   * Each element is moved backwards while the element before it
   * is smaller, using swap(array, i, j)
   *
   * @param  floats float[]
   * @throws CloneNotSupportedException
   * @return float[]
   */
  public final static float [] descending(float [] floats) throws CloneNotSupportedException {
    if (floats==null) {
      return (floats);
    }
    float []   clone=(float [])floats.clone();
    final int j;
    if ((j=floats.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]<clone[l]); l--) {
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Sorts a float[] array ascending
   *
   * Each element is moved backwards while the element before it
   * is greater, using swap(array, i, j)
   *
   * @param floats float[]
   * @throws CloneNotSupportedException
   * @return float[]
   */
  public final static float [] ascending(float [] floats) throws CloneNotSupportedException {
    if (floats==null) {
      return (floats);
    }
    float []   clone=(float [])floats.clone();
    final int j;
    if ((j=floats.length)>1) {
      int i;
      int l;
      // forward
      for (i=0; i<j; i++) {
        // backward
        for (l=i; (l>0) && (clone[l-1]>clone[l]); l--) {
          // The NaN and signed-zero behaviour of the double versions applies to floats as well.
          swap(clone, l, l-1);
        }
      }
    }
    return (clone);
  }
  /**
   * @description Swaps two object elements
   *
   * @param objects Object[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(Object [] objects, final int i, final int j) {
    // Indexes must lie in 0 to length-1, else ArrayIndexOutOfBoundsException is thrown before any
    // element changes; equal indexes leave the array unchanged. Works in place on the array passed
    // in.
    Object o=objects[i];
    objects[i]=objects[j];
    objects[j]=o;
  }
  /**
   * @description Swaps two long elements
   *
   * @param longs long[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(long [] longs, final int i, final int j) {
    // The sort methods call this only with the adjacent in-range indexes l and l-1.
    long l=longs[i];
    longs[i]=longs[j];
    longs[j]=l;
  }
  /**
   * @description Swaps two int elements
   *
   * @param ints int[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(int [] ints, final int i, final int j) {
    int k=ints[i];
    ints[i]=ints[j];
    ints[j]=k;
  }
  /**
   * @description Swaps two short elements
   *
   * @param shorts short[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(short [] shorts, final int i, final int j) {
    short s=shorts[i];
    shorts[i]=shorts[j];
    shorts[j]=s;
  }
  /**
   * @description Swaps two char elements
   *
   * @param chars char[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(char [] chars, final int i, final int j) {
    char c=chars[i];
    chars[i]=chars[j];
    chars[j]=c;

  }
  /**
   * @description Swaps two byte elements
   *
   * @param bytes byte[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(byte [] bytes, final int i, final int j) {
    byte b=bytes[i];
    bytes[i]=bytes[j];
    bytes[j]=b;
  }
  /**
   * @description Swaps two double elements
   *
   * @param doubles double[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(double [] doubles, final int i, final int j) {
    double d=doubles[i];
    doubles[i]=doubles[j];
    doubles[j]=d;
  }
  /**
   * @description Swaps two float elements
   *
   * @param floats float[]
   * @param i int - element index
   * @param j int - element index
   */
  public final static void swap(float [] floats, final int i, final int j) {
    float f=floats[i];
    floats[i]=floats[j];
    floats[j]=f;
  }
}
