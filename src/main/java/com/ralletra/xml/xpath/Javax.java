/*
 * Evaluates XPath expressions through the javax.xml.xpath API. The constructor first checks that
 * the API class can be loaded, then builds one XPath evaluator that every selection call reuses.
 * The Document overloads start from the root element and pass it to the Node overloads. The Node
 * overloads wrap any evaluation failure in an XMLException.
 */
package com.ralletra.xml.xpath;

import com.ralletra.exception.SystemException;
import com.ralletra.exception.XMLException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Javax implements XPathInterface
{
	Object gObject;
	private javax.xml.xpath.XPath gXPath;

	/**
	 * Throws a SystemException, before any evaluator is built, when the API class cannot be
	 * loaded.
	 */
	public Javax() throws SystemException 
	{
		try
		{
			gObject = Class.forName("javax.xml.xpath.XPath");
		}
		catch (Exception e)
		{
			throw new SystemException("XPathJavax: Unable to get methods\n" + e);
		}
		
		XPathFactory lXPathFactory = XPathFactory.newInstance();
		gXPath = lXPathFactory.newXPath();
	}
	
	/**
	 * @see XPathInterface
	 */
	public NodeList selectNodeList(Document pStartNode, String pXPath) throws XMLException
	{
		return selectNodeList(pStartNode.getDocumentElement(), pXPath);
	}

	/**
	 * @see XPathInterface
	 */
	public NodeList selectNodeList(Node pStartNode, String pXPath) throws XMLException
	{
		Object lReturnObject = null;
		
		try
		{
			// NODESET makes evaluate return a NodeList, which is why the cast below holds.
			lReturnObject = gXPath.evaluate(pXPath, pStartNode, XPathConstants.NODESET);
		}
		catch (Exception e)
		{
			throw new XMLException("XPathJavax.selectNodeList: Error while evaluating XPath\n" + e);
		}
		return (NodeList) lReturnObject;
	}
	
	/**
	 * @see XPathInterface
	 */
	public Node selectSingleNode(Document pStartNode, String pXPath) throws XMLException
	{
		return selectSingleNode(pStartNode.getDocumentElement(), pXPath);
	}

	/**
	 * @see XPathInterface
	 */
	public Node selectSingleNode(Node pStartNode, String pXPath) throws XMLException
	{
		Object lReturnObject = null;
		
		try
		{
			// NODE yields the first matching node in document order, or null when nothing matches.
			lReturnObject = gXPath.evaluate(pXPath, pStartNode, XPathConstants.NODE);
		}
		catch (Exception e)
		{
			throw new XMLException("XPathJavax.selectSingleNode: Error while evaluating XPath\n" + e);
		}
		return (Node) lReturnObject;
	}
}
/* EOF */
