package com.ralletra.exception;

/**
 * Invalid or missing parameter (unchecked)
 */
public class ParameterException extends RuntimeException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public ParameterException(String message) {
    super(message);
  }
}
