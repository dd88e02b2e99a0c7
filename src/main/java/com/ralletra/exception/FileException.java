package com.ralletra.exception;

/**
 * Error while reading or writing a file
 */
public class FileException extends SystemException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public FileException(String message) {
    super(message);
  }
}
