package com.ralletra.xml;

/**
 * Marks the XML document classes of la-Lib
 */
public interface XMLInterface
{
}
