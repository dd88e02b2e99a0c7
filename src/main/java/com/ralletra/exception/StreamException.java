package com.ralletra.exception;

/**
 * Error while reading or writing a stream
 */
public class StreamException extends SystemException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public StreamException(String message) {
    super(message);
  }
}
