package com.ralletra.exception;

/**
 * Base of the checked exceptions of la-Lib
 */
public class SystemException extends Exception {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public SystemException(String message) {
    super(message);
  }
}
