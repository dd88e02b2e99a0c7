package com.ralletra.array;

/**
 * Add appends values to arrays.
 */
public final class Add {
  /**
   * @description Creates a new array of the given component type, one longer
   *              than the given one, with the value appended
   *
   * @param type Class component type of the new array
   * @param array Object[] the array to extend (null counts as empty)
   * @param value Object the value to append
   * @return Object[]
   */
  public static Object[] value(Class type, Object [] array, Object value) {
    int      length;
    Object[] result;
    length=(array==null) ? 0 : array.length;
    result=(Object [])java.lang.reflect.Array.newInstance(type, length+1);
    if (length>0) {
      System.arraycopy(array, 0, result, 0, length);
    }
    result[length]=value;
    return (result);
  }
}
