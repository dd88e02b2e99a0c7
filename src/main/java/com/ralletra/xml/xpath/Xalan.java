/*
 * Evaluates XPath expressions by calling the Xalan XPathAPI class through reflection only. The
 * constructor creates one instance of that class and looks up its selectNodeList and
 * selectSingleNode methods, each taking a Node and a String. The selection calls then invoke those
 * stored methods on that same instance. The Document overloads begin at the root element and
 * delegate to the Node overloads.
 */
package com.ralletra.xml.xpath;

import com.ralletra.exception.SystemException;
import com.ralletra.exception.XMLException;

import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xalan implements XPathInterface
{
	Object gObject;
	Method
		gSelectNodeList,
		gSelectSingleNode;

	/**
	 * Any lookup failure, such as the class being absent or having no matching public method,
	 * becomes a SystemException, so no instance is left with unset methods.
	 */
	public Xalan() throws SystemException 
	{
		try
		{
			gObject = Class.forName("org.apache.xpath.XPathAPI").newInstance();

			Class lMethodClass = gObject.getClass();

			gSelectNodeList =
				lMethodClass.getMethod(
					"selectNodeList",
					new Class[] { Node.class, String.class });
			gSelectSingleNode =
				lMethodClass.getMethod("selectSingleNode",
				new Class[] { Node.class, String.class });
		}
		catch (Exception e)
		{
			throw new SystemException("XPathApache: Unable to get methods\n" + e);
		}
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
			// Errors raised inside the called method reach this catch wrapped in an
			// InvocationTargetException.
			lReturnObject = gSelectNodeList.invoke(gObject, new Object[] {pStartNode, pXPath});
		}
		catch (Exception e)
		{
			throw new XMLException("XPathApache.selectNodeList: Error while execution\n" + e);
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
			// The reflective result is cast to Node, and a null from the call passes through
			// unchanged.
			lReturnObject = gSelectSingleNode.invoke(gObject, new Object[] {pStartNode, pXPath});
		}
		catch (Exception e)
		{
			throw new XMLException("XPathApache.selectSingleNode: Error while execution\n" + e);
		}
		return (Node) lReturnObject;
	}
}
/* EOF */
