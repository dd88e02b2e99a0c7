/*
 * Declares an XPath backend that evaluates an expression from a Document or any other Node and
 * returns either every match or a single node, throwing XMLException on failure.
 */
package com.ralletra.xml.xpath;

import com.ralletra.exception.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XPath backend
 */
public interface XPathInterface
{
	public NodeList selectNodeList(Document pStartNode, String pXPath) throws XMLException;

	public NodeList selectNodeList(Node pStartNode, String pXPath) throws XMLException;

	public Node selectSingleNode(Document pStartNode, String pXPath) throws XMLException;

	public Node selectSingleNode(Node pStartNode, String pXPath) throws XMLException;
}
/* EOF */
