package com.ralletra.array;

import com.ralletra.exception.FileException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Array is a collection of utility methods for arrays.
 */
public final class Array {
  /**
   * Integer constant representing an not found index returned
   */
  public static final int NOT_FOUND_INDEX=-1;
  /**
   * @description Identifies whether all chars exists and each of them is a
   *              digit
   *
   * @param chars char[]
   * @return boolean
   */
  public static boolean isDigit(char [] chars) {
    // Null and empty both give false, so an empty array never counts as all digits.
    if ((chars==null) || (chars.length==0)) {
      return (false);
    }
    for (int i=0; i<chars.length; i++) {
      // Character.isDigit accepts any Unicode decimal digit, not only '0' to '9'.
      if (!Character.isDigit(chars[i])) {
        return (false);
      }
    }
    return (true);
  }
  /**
   * @description Identifies whether all chars exists and each of them is a
   *              letter
   *
   * @param chars char[]
   * @return boolean
   */
  public static boolean isLetter(char [] chars) {
    if ((chars==null) || (chars.length==0)) {
      return (false);
    }
    for (int i=0; i<chars.length; i++) {
      if (!Character.isLetter(chars[i])) {
        return (false);
      }
    }
    return (true);
  }
  /**
   * @description Identifies whether all chars exists and each of them is
   *              a letter or digit
   *
   * @param chars char[]
   * @return boolean
   */
  public static boolean isLetterOrDigit(char [] chars) {
    if ((chars==null) || (chars.length==0)) {
      return (false);
    }
    for (int i=0; i<chars.length; i++) {
      if (!Character.isLetterOrDigit(chars[i])) {
        return (false);
      }
    }
    return (true);
  }
  /**
   * @description Opens a stream to load a text file into a string array
   *              (lines are trimmed, empty lines are skipped)
   *
   * @param  file File
   * @throws FileException
   * @return String[]
   */
  public static String[] load(File file) throws FileException {
    BufferedReader bufferedReader=null;
    String         string;
    String []      strings;
    // init
    strings=new String[0];
    // load
    try {
      // Reads with the platform default charset; a missing or unreadable file ends in
      // FileException.
      bufferedReader=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      while (((string=bufferedReader.readLine())!=null)) {
        // Trimming first means whitespace-only lines count as empty and are dropped.
        string=string.trim();
        if (string.length()!=0) {
          strings=(String [])Add.value(String.class, strings, string);
        }
      }
      return (strings);
    }
    catch (Exception ex) {
      // The cause is passed only as text inside the message.
      throw (new FileException("Array.load: Unable to load array\n"+ex));
    }
    finally {
      try {
        if (bufferedReader!=null) {
          bufferedReader.close();
        }
      }
      catch (Exception ex) {
        // ignore
      }
    }
  }
  /**
   * Opens a stream to save a string array into a text file
   *
   * @param  file File
   * @param  strings String[]
   * @throws FileException
   */
  public static void save(File file, String [] strings) throws FileException {
    BufferedWriter bufferedWriter=null;
    int            i;
    int            j;
    // prevent empty files
    j=strings.length;
    // An empty array returns before the file is opened, so an existing file keeps its content; a
    // null array throws NullPointerException outside the try.
    if (j<=0) {
      return;
    }
    // save
    try {
      bufferedWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
      for (i=0; i<j; i++) {
        // Every line ends with '\n' whatever the platform; a null element is written as the text
        // null.
        bufferedWriter.write(strings[i]+'\n');
      }
      // Closed here so that a failing last flush is reported.
      bufferedWriter.close();
    }
    catch (Exception ex) {
      throw (new FileException("Array.save: Unable to load array\n"+ex));
    }
    finally {
      try {
        if (bufferedWriter!=null) {
          bufferedWriter.close();
        }
      }
      catch (Exception ex) {
        // ignore
      }
    }
  }
}
