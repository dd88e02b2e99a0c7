package com.ralletra.i18n;

/**
 * Digit holds the digit settings of a number format
 */
public class Digit {
  public int     MaximumInteger;
  public int     MinimumInteger;
  public int     MaximumFraction;
  public int     MinimumFraction;
  public boolean Group;

  /**
   * Creates the digit settings
   *
   * @param maximumInteger maximum integer digits
   * @param minimumInteger minimum integer digits
   * @param maximumFraction maximum fraction digits
   * @param minimumFraction minimum fraction digits
   * @param group grouping used
   */
  public Digit(int maximumInteger, int minimumInteger, int maximumFraction, int minimumFraction, boolean group) {
    MaximumInteger  = maximumInteger;
    MinimumInteger  = minimumInteger;
    MaximumFraction = maximumFraction;
    MinimumFraction = minimumFraction;
    Group           = group;
  }
}
