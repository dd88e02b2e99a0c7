package com.ralletra.exception;

/**
 * Error while parsing, querying or transforming an XML document
 */
public class XMLException extends SystemException {

  private static final long serialVersionUID = 42L;

  /**
   * Creates the exception with its message
   *
   * @param message the message
   */
  public XMLException(String message) {
    super(message);
  }
}
