package com.ralletra.exception;

/**
 * Error while talking to a database
 */
public class DatabaseException extends SystemException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public DatabaseException(String message) {
    super(message);
  }
}
