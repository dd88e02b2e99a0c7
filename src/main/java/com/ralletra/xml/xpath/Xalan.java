package com.ralletra.xml.xpath;

import com.ralletra.exception.SystemException;
import com.ralletra.exception.XMLException;

import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPathInterface that calls Xalan's XPathAPI by reflection, so the library is needed only at run
 * time.
 */
public class Xalan implements XPathInterface
{
	Object gObject;
	Method
		gSelectNodeList,
		gSelectSingleNode;

	public Xalan() throws SystemException 
	{
		try
		{
			// The XPathAPI instance is the receiver for every invoke; a missing class or
			// constructor fails with SystemException.
			gObject = ((Class) Class.forName("org.apache.xpath.XPathAPI")).newInstance();

			Class lMethodClass = gObject.getClass();

			Class 
				lClass_Node,
				lClass_String;
				
			// Class objects are cached in static fields and loaded only when still null.
			lClass_Node = nodeClass == null ? (nodeClass = loadClass("org.w3c.dom.Node")) : nodeClass;
			lClass_String = stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;

			// Both methods are looked up by their (Node, String) signature; if either is missing,
			// construction fails.
			gSelectNodeList =
				lMethodClass.getMethod(
					"selectNodeList",
					new Class[] { lClass_Node, lClass_String });
			gSelectSingleNode =
				lMethodClass.getMethod("selectSingleNode",
				new Class[] { lClass_Node, lClass_String });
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
			// An error thrown inside XPathAPI arrives wrapped by reflection and is rethrown as
			// XMLException.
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
			lReturnObject = gSelectSingleNode.invoke(gObject, new Object[] {pStartNode, pXPath});
		}
		catch (Exception e)
		{
			throw new XMLException("XPathApache.selectSingleNode: Error while execution\n" + e);
		}
		return (Node) lReturnObject;
	}


	// **  load class                                                        **\\

	// **  Static method                                                     **\\

	/**
	 * Gets the class for the class name. Used by methods to load the class for a type.
	 */
	static Class loadClass(String pClassName)
	{
	    try
	    {
			return Class.forName(pClassName);
		}
		catch ( ClassNotFoundException e )
	    {
	        // A missing class becomes an Error, with the ClassNotFoundException kept as its cause.
	        NoClassDefFoundError ncs = new NoClassDefFoundError();
	        throw( (NoClassDefFoundError) ncs.initCause(e) );
	    }
	}
	
	// ** Attributes ** cached class objects                                   **\\
	static Class nodeClass;
	static Class stringClass;
}
/* EOF */
