package com.ralletra.exception;

/**
 * Error while running a command or a class
 */
public class ExecutionException extends SystemException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public ExecutionException(String message) {
    super(message);
  }
}
