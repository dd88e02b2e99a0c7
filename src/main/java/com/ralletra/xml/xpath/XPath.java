package com.ralletra.xml.xpath;

import com.ralletra.exception.SystemException;
import com.ralletra.exception.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static facade that picks one XPath backend at initialization and delegates every query to it.
 */
public class XPath {

	//-- Constants												          --\\
    
    /**
     * <b>LOCK_XPATH</b> Object to synchronize the XPath-methods very carefully
     */
    public static final Object LOCK_XPATH = new Object();

	// Xalan
	private static final int XALAN = 1;
	
	// JAVAX
	private static final int JAVAX = 2;
	
	//-- Class-Attributes                                     --\\
	
	// is initialized?
	private static boolean gsInit = false;
	
	// the selected XPath-version
	private static int gsVersion;
	
	// the XPathInterface-class (depending on the XPath JVM-version)
	private static XPathInterface gsXPath;


	/**
	 * Defines the XPath JVM-version. It will be used to distinguish between the
	 * javax or the Xalan-version of an XPathAPI. To get the class-attributes use
	 * init(int) instead
	 */
	private static synchronized void init() throws SystemException
	{
		if (gsInit == true)
		{
			return;
		}
		
		try
		{
			// Xalan is used when its XPathAPI class can be loaded; the javax API is the fallback.
			Class.forName("org.apache.xpath.XPathAPI");
			init(XALAN);
		}
		catch (Exception e)
		{
			try
			{
				Class.forName("javax.xml.xpath.XPath");
				init(JAVAX);
			}
			catch (Exception f)
			{
				// The message carries both lookup failures, Xalan's first.
				throw new SystemException(new StringBuffer().append("XPath.init: No compatible class found\n").append(e).append('\n').append(f).toString());
			}
		}
		return;
	}


	/**
	 * The class attributes will be updated
	 */
	public static synchronized void reload() throws SystemException
	{
		synchronized (LOCK_XPATH)
		{
			// Clearing the flag makes init() probe the classpath again and replace the backend.
			gsInit = false;
			init();
		}
	}


	/**
	 * Sets the XPath-API to the definite version
	 */
	private static synchronized void init(int pVersion) throws SystemException
	{
		XPathInterface lXPathInterface;
		
		switch (pVersion)
		{
			case XALAN:
				lXPathInterface = new Xalan();
				break;
			case JAVAX:
				lXPathInterface = new Javax();
				break;
			default:
				throw new SystemException("XPath.init: Unknown XPath-Version");
		}

		synchronized (LOCK_XPATH)
		{
			// Version and backend are assigned together under the lock.
			gsVersion = pVersion;
			gsXPath = lXPathInterface;
		}

		return;
	}

	
	// ------------------------------------------------------------------------

	/**
	 * Selects the NodeList from the <code>pStartNode</code> (start of the tree)
	 * for the result described in <code>pXPath</code>
	 *
	 * @param pStartNode start point in the DOM Tree, specified as Document
	 * @param pXPath XPath to be evaluated
	 * @return NodeList NodeList of the result
	 * @throws XMLException if an error has occured
	 */
	public static NodeList selectNodeList(Document pStartNode, String pXPath) throws XMLException
	{
		try
		{
			if (!gsInit)
			{
				init();
			}
		}
		catch (Exception e)
		{
			// Any init failure, including no usable backend, is reported as XMLException.
			throw new XMLException("XPath.selectNodeList: Init-Error\n" + e);
		}
		
		// The Document overload queries from the root element, not the document node.
		return gsXPath.selectNodeList(pStartNode.getDocumentElement(), pXPath);
	}


	/**
	 * Selects the NodeList from the <code>pStartNode</code> (start of the tree)
	 * for the result described in <code>pXPath</code>
	 *
	 * @param pStartNode start point in the DOM Tree, specified as Node
	 * @param pXPath XPath to be evaluated
	 * @return NodeList NodeList of the result
	 * @throws XMLException if an error has occured
	 */
	public static NodeList selectNodeList(Node pStartNode, String pXPath) throws XMLException
	{
		try
		{
			if (!gsInit)
			{
				init();
			}
		}
		catch (Exception e)
		{
			throw new XMLException("XPath.selectNodeList: Init-Error\n" + e);
		}
		
		return gsXPath.selectNodeList(pStartNode, pXPath);
	}


	/**
	 * Selects a Node next to <code>pStartNode</code> (start of the tree)
	 * for the result described in <code>pXPath</code>
	 *
	 * @param pStartNode start point in the DOM Tree, specified as Document
	 * @param pXPath XPath to be evaluated
	 * @return Node Node of the result or <code>null</code> if no nodes
	 * 		   can be found
	 * @throws XMLException if an error has occured
	 */
	public static Node selectSingleNode(Document pStartNode, String pXPath) throws XMLException
	{
		try
		{
			if (!gsInit)
			{
				init();
			}
		}
		catch (Exception e)
		{
			throw new XMLException("XPath.selectSingleNode: Init-Error\n" + e);
		}

		// As with selectNodeList, the query starts at the root element.
		return gsXPath.selectSingleNode(pStartNode.getDocumentElement(), pXPath);
	}


	/**
	 * Selects a Node next to <code>pStartNode</code> (start of the tree)
	 * for the result described in <code>pXPath</code>
	 *
	 * @param pStartNode start point in the DOM Tree, specified as Node
	 * @param pXPath XPath to be evaluated
	 * @return Node Node of the result or <code>null</code> if no nodes
	 * 		   can be found
	 * @throws XMLException if an error has occured
	 */
	public static Node selectSingleNode(Node pStartNode, String pXPath) throws XMLException
	{
		try
		{
			if (!gsInit)
			{
				init();
			}
		}
		catch (Exception e)
		{
			throw new XMLException("XPath.selectSingleNode: Init-Error\n" + e);
		}
		
		return gsXPath.selectSingleNode(pStartNode, pXPath);
	}
	
	
	/**
	 * @return Returns the gsVersion.
	 */
	public static int getVersion()
	{
		// Returns XALAN (1) or JAVAX (2), or 0 before a backend has been chosen.
		return gsVersion;
	}
}
/* EOF */
