package com.ralletra.xml;

/**
 * The result types of a transformation
 */
public interface ResultTypeInterface
{
    /**
     * The result is a DOM
     */
    public static final int XML = 1;

    /**
     * The result is a String
     */
    public static final int STRING = 2;

    /**
     * The result is written to a File
     */
    public static final int FILE = 3;
}
