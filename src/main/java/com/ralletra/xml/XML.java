package com.ralletra.xml;

import com.ralletra.exception.FileException;
import com.ralletra.exception.SystemException;
import com.ralletra.exception.XMLException;
import com.ralletra.io.file.ThreadSafe;
import com.ralletra.xml.transformer.OutputParameter;
import com.ralletra.xml.transformer.Transformer;
import com.ralletra.xml.transformer.XSLParameter;
import com.ralletra.xml.transformer.XSLSource;
import com.ralletra.xml.xpath.XPath;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class to support easy XML creation/modification and XPath/XML Stylesheet handling.<br>
 * Get fast access to the XML content via XPath Expressions by using the XML API.<br>
 * Parses xml files with optional support for a cache.<br>
 * Protects non thread safe access to the filesystem.<br>
 * Transformation results are available as DOM, String or File.<br>
 * <br>
 * Special support for easy <b>get</b> (direct dot-path access to a node value),<br>
 * also elements with an id="xxx" attribute are reachable directly via the api-methods
 * <b>getNodeById</b>,<br>
 * <b>setVisible</b>,<b>insert</b>,<b>setText</b>,<b>setAttributeById</b>.<br>
 * <br>
 * Calling the reload() method of the com.ralletra.xml.XML class reloads the XML cache,
 * the XPath and the Transformer classes.<br>
 */
public class XML extends Common implements XMLInterface
{
    /**
     * Holds parameters/attributes for construction of the XML document
     */
    private XMLParameter gXMLParameter;
    /**
     * Handle to the DocumentBuilderFactory, used for creating an
     * new builder
     */
    private DocumentBuilderFactory gFactory;
    /**
     * Handle to the DocumentBuilder, used to parse the given InputSource
     */
    private DocumentBuilder gBuilder;
    /**
     * Handle to the current parsed document
     */
    private Document gDocument;
    /**
     * Handle to the Transformer object, used for transforming the document
     */
    private Transformer gTransformer;

    /**
     * Creates an XML document with the given parameters
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (XMLParameter param) throws XMLException
    {
        // A null parameter is replaced by the defaults inside init(), so init() must run after
        // this assignment.
        gXMLParameter = param;
        try
        {
            init();
        }
        catch (Exception e)
        {
            // Only init() failures are wrapped here; setDocument() runs afterwards, outside the
            // try.
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
        // The new document has no root element yet, and append() needs one, so call setRoot()
        // before appending.
        setDocument();
    }

    /**
     * Creates an XML document based on the given source DOM Tree with the given parameters
     * @param source this document is used
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (Document source, XMLParameter param) throws XMLException
    {
        gXMLParameter = param;
        try
        {
            init();
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
        // The given Document is kept by reference and not copied, so changes made through this
        // object show up in the caller's tree and the other way round.
        setDocument(source);
    }

    /**
     * Creates an XML document based on the given source XML and the given parameters
     * @param source the document of this XML is used
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (XML source, XMLParameter param) throws XMLException
    {
        // Both objects then work on the same Document instance; use copy() for an independent
        // tree.
        this (source.getDocument(), param);
    }

    /**
     * Creates an XML document based on the given source File and the given parameters
     * @param source this document is parsed
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (File source, XMLParameter param) throws XMLException
    {
        gXMLParameter = param;
        try
        {
            init();
            // Parsing runs inside the try, so a parse failure comes back as the init message
            // wrapping the setDocument message.
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source String and the given parameters
     * @param source this document is parsed
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (String source, XMLParameter param) throws XMLException
    {
        gXMLParameter = param;
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source InputStream and the given parameters
     * @param source this document is parsed
     * @param param the XML parameter (null for the default parameters)
     * @throws XMLException if unable to construct
     */
    public XML (final InputStream source, XMLParameter param) throws XMLException
    {
        gXMLParameter = param;
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an clean XML document with the default parameters
     * @throws XMLException if is unable to construct
     */
    public XML () throws XMLException
    {
        // No parameter is assigned here; init() fills gXMLParameter with the defaults.
        try
        {
            init();
            setDocument();
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source DOM Tree
     * @param source this document is used
     * @throws XMLException if is unable to construct
     */
    public XML (Document source) throws XMLException
    {
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source XML
     * @param source the document of this XML is used
     * @throws XMLException if is unable to construct
     */
    public XML (final XML source) throws XMLException
    {
        // Both objects then share one Document instance.
        this (source.getDocument());
    }

    /**
     * Creates an XML document based on the given source File
     * @param source this document is parsed
     * @throws XMLException if is unable to construct
     */
    public XML (File source) throws XMLException
    {
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source String
     * @param source this document is parsed
     * @throws XMLException if is unable to construct
     */
    public XML (String source) throws XMLException
    {
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * Creates an XML document based on the given source InputStream
     * @param source this document is parsed
     * @throws XMLException if is unable to construct
     */
    public XML (final InputStream source) throws XMLException
    {
        try
        {
            init();
            setDocument (source);
        }
        catch (Exception e)
        {
            throw new XMLException("XML: Unable to init XML-Document\n" + e);
        }
    }

    /**
     * XML initialization
     * @throws Exception if the DocumentBuilderFactory or the DocumentBuilder cannot be created
     */
    private void init() throws Exception
    {
        // The transformer is created lazily by the first transform, parameter or result-type call.
        this.gDocument = null; // init it
        this.gTransformer = null; // is set before the transformation

        // on object construction give the parameters else they are default
        if (gXMLParameter == null)
        {
            // The defaults are stored in the field, so getXMLParameter() never returns null after
            // construction.
            gXMLParameter = new XMLParameter();
        }

        // create the factory
        gFactory = DocumentBuilderFactory.newInstance(); // from jaxp
        // These settings must be on the factory before newDocumentBuilder(), because a builder
        // takes the factory configuration at the moment it is created.
        gFactory.setCoalescing(gXMLParameter.isCoalescing());
        gFactory.setExpandEntityReferences(gXMLParameter.isExpandEntityReferences());
        gFactory.setIgnoringComments(gXMLParameter.isIgnoringComments());
        gFactory.setIgnoringElementContentWhitespace(gXMLParameter.isIgnoringElementContentWhitespace());
        gFactory.setNamespaceAware(gXMLParameter.isNamespaceAware());
        // do not resolve external entities
        gFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Both SAX features are switched off so that entities declared in a DOCTYPE are not
        // fetched while parsing. setFeature throws ParserConfigurationException if the parser does
        // not support a feature, and construction then fails.
        gFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // additional factory attributes given by the parameters
        if (gXMLParameter.hasAttribute())
        {
            // Keys are cast to String, so every key in the parameter attribute table must be a
            // String.
            Hashtable sAttr = gXMLParameter.getAttributes();
            String key;
            Enumeration enumer = sAttr.keys();
            while (enumer.hasMoreElements())
            {
                key = (String) enumer.nextElement();
                // The factory throws IllegalArgumentException for an attribute it does not
                // recognise, which aborts construction.
                gFactory.setAttribute (key, sAttr.get (key));
            }
        }
        // validate against XML schemas
        if (gXMLParameter.isValidating())
        {
            // Validation and the schema language are set before the builder below is created, so
            // that this builder validates against XML Schema.
            gFactory.setValidating(true);
            gFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
            // our builder which does the grunt work
            gBuilder = gFactory.newDocumentBuilder();
            // with this handler we will get the information about validation problems while parsing
            gBuilder.setErrorHandler(new ParserValError());
        }
        else
        {
            // our builder which does the grunt work
            gBuilder = gFactory.newDocumentBuilder();
        }
    }

    /**
     * Forces the XML resources to reload (XML cache, XPath and Transformer)
     * @throws SystemException if a reload fails
     */
    public static synchronized void reload () throws SystemException
    {
        // Static and synchronized on the class, so concurrent reloads run one after another; the
        // cache is reloaded first, then XPath and Transformer.
        XMLContainer.reload(); // needed for the cache
        XPath.reload();
        Transformer.reload();
    }

    /**
     * Sets a new clean Document
     */
    public void setDocument()
    {
        // Replaces the current tree; the new document has no root element.
        gDocument = gBuilder.newDocument();
    }

    /**
     * Sets the given Document
     * @param doc this document is used
     */
    public void setDocument(Document doc)
    {
        // No copy is made; the caller and this object share the tree.
        gDocument = doc;
    }

    /**
     * Sets a new parsed Document
     * @param content this String is parsed
     * @throws XMLException if parsing is not possible
     */
    public void setDocument(String content) throws XMLException
    {
        try
        {
            // The string is parsed as characters, so a declared encoding does not change it. A null
            // content fails inside the try and is reported as XMLException.
            gDocument = gBuilder.parse(new InputSource(new StringReader(content)));
        }
        catch (Exception e)
        {
            throw new XMLException("XML.setDocument: Unable to parse the String\n" + e);
        }
    }

    /**
     * Sets a new parsed Document
     * @param file this file is parsed
     * @throws XMLException if parsing is not possible
     */
    public void setDocument (File file) throws XMLException
    {
        try
        {
            // With caching on, the parsed tree is kept per File in XMLContainer and each XML works
            // on its own copy.
            if (gXMLParameter.isCache())
            {
                Document te = XMLContainer.get(file);
                if (te == null)
                {
                    // Parsing is serialised through the shared filesystem lock; the cache lookup
                    // above runs outside it.
                    synchronized (ThreadSafe.LOCK_FILESYSTEM)
                    {
                        te = gBuilder.parse (file);
                        // The freshly parsed tree goes into the cache before the copy below is
                        // taken.
                        XMLContainer.put(file, te); // since we have to create the source we also insert it to the cache
                    }
                }
                gDocument = copy(te); // the cached document is shared, so we work on a copy
            }
            else
            {
                synchronized (ThreadSafe.LOCK_FILESYSTEM)
                {
                    // Without caching the file is parsed again on every call, under the same lock.
                    gDocument = gBuilder.parse (file);
                }
            }
        }
        catch (Exception e)
        {
            throw new XMLException("XML.setDocument: Unable to parse the given file\n" + e);
        }
    }

    /**
     * Sets a new parsed Document
     * @param xml this InputSource is parsed
     * @throws XMLException if parsing is not possible
     */
    public void setDocument(InputSource xml) throws XMLException
    {
        try
        {
            gDocument = gBuilder.parse(xml);
        }
        catch (Exception e)
        {
            throw new XMLException("XML.setDocument: Unable to parse the given source\n" + e);
        }
    }

    /**
     * Sets a new parsed Document
     * @param xml this stream is parsed
     * @throws XMLException if parsing is not possible
     */
    public void setDocument(InputStream xml) throws XMLException
    {
        try
        {
            gDocument = gBuilder.parse(xml);
        }
        catch (Exception e)
        {
            throw new XMLException("XML.setDocument: Unable to parse the given source\n" + e);
        }
    }

    /**
     * Gets the XML Document to so we can proceed it
     * @return Document XML Document
     */
    public Document getDocument()
    {
        return gDocument;
    }

    /**
     * Do a direkt get below the root element of the xml tree via path description<br>
     * code: <code>XML xml = new XML(new File("~/config.xml"),null);<br>
     * System.out.println(xml.get("one.two.three"));<br>
     * </code>
     * @param find the dot-path below the root element, example: node1.key
     * @return String value of the selected Node, null on none existing path or on errors
     */
    public String get(String find)
    {
        find = find.replace('.', '/');
        find = "/*/" + find;
        try
        {
            // Selection errors come back as null, the same as a missing path, so callers cannot
            // tell them apart.
            return getNodeValue(find);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Gets the value of the attribute by searching an element by the passed dot-path
     * @param searchElement this element is searched
     * @param attName request the attribute of this name from the searched element
     * @return content of the given search attribute
     * @throws XMLException if the selection fails
     */
    public String getAttribute(String searchElement, String attName) throws XMLException
    {
        // Same dot-path mapping as get(), but here selection errors are thrown.
        searchElement = searchElement.replace ('.','/');
        return Common.getAttribute (getNode ("/*/" + searchElement), attName);
    }

    /**
     * API hook for the transform method. Transforms the xml document. <br>
     * Should be called first to save the results for direct requests or to
     * stream them out to a file. See the XSLSource Class for
     * detailed information about input types.
     * @param source which we use for the transformation
     * @throws XMLException if transformation fails
     */
    public void transform (XSLSource source) throws XMLException
    {
        // The transformer is created once and then kept, so XSL and output parameters set earlier
        // stay in force for every later transform.
        if (gTransformer == null)
        {
            gTransformer = new Transformer ();
        }

        try
        {
            // The stylesheet is set again on each call, and the tree transformed is always the
            // current gDocument.
            gTransformer.setXSL (source);
            gTransformer.transform(new DOMSource(gDocument));
        }
        catch (Exception e)
        {
            throw new XMLException("XML.transform: Error while transforming document\n" + e);
        }
    }

    /**
     * API hook for the transform method. Transforms the xml document. <br>
     * Should be called first to save the results for direct requests or to
     * stream them out to a file.
     * @param file contains the XSL file
     * @throws XMLException if transformation fails
     */
    public void transform (File file) throws XMLException
    {
        transform (new XSLSource (file));
    }

    /**
     * API hook for the transform method. Transforms the xml document. <br>
     * Should be called first to save the results for direct requests or to
     * stream them out to a file.
     * @param stylesheet contains the XSL DOM tree
     * @throws XMLException if transformation fails
     */
    public void transform (Document stylesheet) throws XMLException
    {
        transform (new XSLSource (XMLSource.NOID, stylesheet));
    }

    /**
     * API method: Gets the XSLParameter container of the transformer, so you can
     * set the parameters needed for the transformation.
     * @return XSLParameter XSL transform parameters
     */
    public XSLParameter getXSLParameter()
    {
        if (gTransformer == null)
        {
            gTransformer = new Transformer();
        }
        // Returns the container held by the transformer itself, so entries put into it affect the
        // next transform.
        return gTransformer.XSLParameter;
    }

    /**
     * Adds a parameter to the transformer<br>
     * Example for a parameter: <param name="length" value="5"/><br>
     * try not to mix up the XSL parameter and the Output parameter
     * @param name name of the parameter
     * @param value content of the parameter
     */
    public void setXSLParameter(String name, Object value)
    {
        if (gTransformer == null)
        {
            gTransformer = new Transformer();
        }
        // Same lazy creation as in transform(), so parameters can be set before the first
        // transform.
        gTransformer.XSLParameter.put(name, value);
    }

    /**
     * API method: Gets the OutputParameter container of the transformer, so you can
     * set the output properties of the transformation.
     * @return OutputParameter output parameters of the transformation
     */
    public OutputParameter getOutputParameter()
    {
        if (gTransformer == null)
        {
            gTransformer = new Transformer ();
        }
        return gTransformer.OutputParameter;
    }

    /**
     * Adds the output parameter to the transformer the Output parameters
     * are the parameters defined by the specification, to use own
     * parameters use the XSLParameters container instead... 
     * @param name name of the output parameter
     * @param value content of the parameter
     */
    public void setOutputParameter(String name, String value)
    {
        if (this.gTransformer == null)
        {
            this.gTransformer = new Transformer ();
        }
        // These are output properties defined by the specification, kept apart from the XSL
        // parameters of setXSLParameter().
        this.gTransformer.OutputParameter.put(name, value);
    }

    /**
     * Gets the transformed result as DOM Tree
     * @return Document transformed dom handle, null if nothing was transformed
     */
    public Document getResultDocument ()
    {
        if (gTransformer == null)
        {
            // Null only while no transformer exists; once a parameter or result-type call has
            // created one, the result is taken from the transformer even if transform() never ran.
            return null;
        }

        return gTransformer.getResultDOM();
    }

    /**
     * Gets the transformed result as a String
     * @return String transformed string, null if nothing was transformed
     * @throws XMLException if does not succeed
     */
    public String getResultString () throws XMLException
    {
        if (gTransformer == null)
        {
            return null;
        }

        return gTransformer.getResultString();
    }

    /**
     * Writes the transformed result into the given file;
     * does nothing if nothing was transformed or no file is given
     * @param IO the file to write the result into
     * @throws FileException if writing fails
     */
    public void getResultFile (File IO) throws FileException
    {
        if (gTransformer == null)
        {
            // Both checks return silently; neither a missing transform nor a missing target raises
            // an exception.
            return;
        }

        if (IO == null)
        {
            return;
        }

        gTransformer.getResultFile(IO);
    }

    /**
     * Appends a complete XML document at the end of this document and create a new element named
     * tag and puts all the parsed content inside
     * @param tag the tagname of the new parsed content
     * @param doc the document to append
     */
    public void append(String tag, XML doc)
    {
        append(tag, doc.gDocument);
    }

    /**
     * Appends a complete XML document at the end of this document and create a new element named
     * tag and puts all the parsed content inside
     * @param tag the tagname of the new parsed content
     * @param doc the document to append
     */
    public void append(String tag, Document doc)
    {
        // Only the children of the source root are copied, not the root element itself. This
        // document must already have a root element.
        NodeList sNodeList = doc.getDocumentElement().getChildNodes();
        // we create an new node and append in at the destination xml-tree
        Node nParent = gDocument.getDocumentElement().appendChild(gDocument.createElement(tag));
        // the newly created node is referenced and filled with all the nodes from the source
        for (int a = 0; a < sNodeList.getLength(); a++)
        {
            // importNode makes deep copies owned by gDocument, since nodes of another Document
            // cannot be appended directly. The source stays unchanged, so its live list does not
            // shrink during the loop.
            nParent.appendChild(gDocument.importNode(sNodeList.item(a), true));
        }
    }

    /**
     * Appends the children of a node at the end of this document and create a new element named
     * tag and puts all the parsed content inside
     * @param tag the tagname of the new parsed content
     * @param nd the node whose children are appended
     */
    public void append(String tag, Node nd)
    {
        // Same as the Document variant, but the children of nd are taken and nd itself is not
        // copied.
        NodeList sNodeList = nd.getChildNodes();
        // we create an new node and append in at the destination xml-tree
        Node nParent = gDocument.getDocumentElement().appendChild(gDocument.createElement(tag));
        // the newly created node is referenced and filled with all the nodes from the source
        for (int a = 0; a < sNodeList.getLength(); a++)
        {
            nParent.appendChild(gDocument.importNode(sNodeList.item(a), true));
        }
    }

    /**
     * Appends a complete XML document at the end of a node in this document that is identified by the id
     * @param tag the id of node, whose child we are to append
     * @param doc the reference to the document to append
     */
    public void insert(String tag, XML doc)
    {
        insert(tag, doc.gDocument);
    }

    /**
     * Appends a complete XML document at the end of a node in this document that is identified by the id
     * @param tag the id of node, whose child we are to append
     * @param doc the reference to the document to append
     */
    public void insert(String tag, Document doc)
    {
        // Unlike append(), no wrapper element is created; the children go straight into the
        // element with the given id.
        NodeList sNodeList = doc.getDocumentElement().getChildNodes();
        // we look up the destination node by its id
        Node nParent = getElementById(tag);
        // the found node is filled with all the nodes from the source
        if (nParent != null)
        {
            // An unknown id, or an id holding both quote kinds, finds no target and the call does
            // nothing.
            for (int a = 0; a < sNodeList.getLength(); a++)
            {
                nParent.appendChild(gDocument.importNode(sNodeList.item(a), true));
            }
        }
    }

    /**
     * Appends the children of a node at the end of a node in this document that is identified by the id
     * @param tag the id of node, whose child we are to append
     * @param doc the node whose children are appended
     */
    public void insert(String tag, Node doc)
    {
        NodeList sNodeList = doc.getChildNodes();
        // we look up the destination node by its id
        Node nParent = getElementById(tag);
        // the found node is filled with all the nodes from the source
        if (nParent != null)
        {
            for (int a = 0; a < sNodeList.getLength(); a++)
            {
                nParent.appendChild(gDocument.importNode(sNodeList.item(a), true));
            }
        }
    }

    /**
     * Appends the children of a node at the end of the given node in this document
     * @param target the node whose children we are to append
     * @param source the node whose children are appended
     */
    public void insert(Node target, Node source)
    {
        NodeList sNodeList = source.getChildNodes();
        // The target must belong to this document, because the imported copies are owned by
        // gDocument.
        Node nParent = target;
        // the target node is filled with all the nodes from the source
        if (nParent != null)
        {
            for (int a = 0; a < sNodeList.getLength(); a++)
            {
                // Even when source already belongs to this document, importNode adds copies and
                // leaves the originals in place.
                nParent.appendChild(gDocument.importNode(sNodeList.item(a), true));
            }
        }
    }

    /**
     * Method to select specific parts from your DOM doc<br>
     * XPath: '/' root</br>
     *  '*' all</br>
     *  '[@attribute='value']' with the given attribute</br>
     *  '//' look in all next nodes</br>
     * code: <code>XML xml = new XML(new File("~/config.xml"),null);<br>
     * NodeList list = xml.getNodes(".");<br>
     * NodeList list = xml.getNodes("/value");<br>
     * NodeList list = xml.getNodes("/*");<br>
     * NodeList list = xml.getNodes("/*[@attribute='value']");<br>
     * </code>
     * @param find the XPath to the expression
     * @return NodeList with all found Nodes, null if not found
     * @throws XMLException if selection failed
     */
    public NodeList getNodes(String find) throws XMLException
    {
    	NodeList res = null;
        // find all matching nodes
        try
        {
            // The XPath context is the root element, so relative paths start there and "." selects
            // the root itself.
            res = XPath.selectNodeList (gDocument.getDocumentElement(), find);
        }
        catch (Exception e)
        {
            throw new XMLException("XML.getNodes: Error while selecting NodeList\n" + e);
        }
        // check if we have found something at all
        if (res.getLength() == 0)
        {
            // An empty match is mapped to null, never to an empty list, so callers must check for
            // null.
            return null;
        }
        return res;
    }

    /**
     * Method to select specific parts from your DOM doc<br>
     * Find in XPath the last Tag of a chain (comparable with a file search) example: //obj[1]
     * @param search XPath to the expression
     * @return Node found node
     * @throws XMLException if selection failed
     */
    public Node getNode(String search) throws XMLException
    {
    	Node res = null;
        // find the node we need (which is only one)
        try
        {
            // getNodeValue() and getNodeAttribute() treat a null result as not found.
            res = XPath.selectSingleNode (gDocument.getDocumentElement(), search);
        }
        catch (Exception e)
        {
            throw new XMLException("XML.getNode: Error while selecting Node\n" + e);
        }

        return res;
    }

    /**
     * Gets the value of the first line (text) of the given search node
     * @param search XPath to the node in the xml resource
     * @return String content of the first line
     * @throws XMLException if selection failed
     */
    public String getFirstLineNodeValue(String search) throws XMLException
    {
    	return Common.getFirstLineNodeValue(getNode(search));
    }

    /**
     * Method to select content from your DOM doc<br>
     * code: <code>XML xml = new XML(new File("~/config.xml"),null);<br>
     * String id = xml.getNodeValue("/value");<br>
     * </code>
     * @param find the XPath to the expression example: /value
     * @return String value of the selected Node, null if not found
     * @throws XMLException if selection failed
     */
    public String getNodeValue(String find) throws XMLException
    {
        Node result = getNode(find);
        if (result == null)
        {
            return null;
        }
        return Common.getNodeValue(result);
    }

    /**
     * Method to select an attribute from your DOM doc<br>
     * code: <code>XML xml = new XML(new File("~/config.xml"),null);<br>
     * String id = xml.getNodeAttribute("/value", "attribut");<br>
     * </code>
     * @param fullxpath the XPath to the expression example: /value
     * @param attr the name of the attribute which we want to get
     * @return String value of the attribute, null if no such node is found
     * @throws XMLException if selection failed
     */
    public String getNodeAttribute(String fullxpath, String attr) throws XMLException
    {
        // The cast requires the expression to select an element; an attribute or text match throws
        // ClassCastException.
        Element n = (Element)getNode(fullxpath);
        if (n == null)
        {
            return null;
        }
        // DOM getAttribute returns an empty string, not null, when the element lacks the
        // attribute.
        return n.getAttribute(attr);
    }

    /**
     * Gets a NodeList of all Nodes using the defined tag
     * @param name of the tag
     * @return NodeList a list with all found nodes
     */
    public NodeList getElementsByTagName(String name)
    {
        // Searches the whole document, the root included, without XPath.
        return gDocument.getElementsByTagName(name);
    }

   	/**
   	 * Gets the first node which is identified by its "id" attribute<br>
   	 * code: <code>
   	 * XML xml = new XML(new File("~/config.xml"),null);<br>
   	 * Node n = xml.getNodeById(id);<br>
     * </code>
     * @param id the value of the id attribute
     * @return Node node which is identified by the id, null if not found or on errors
   	 */
    public Node getNodeById (String id)
    {
        // find the node we need (the first one)
        NodeList res = null;
        // quote the id with a quote character it does not contain
        String quote = (id != null && id.indexOf('\'') >= 0) ? "\"" : "'";
        if (id != null && id.indexOf('\'') >= 0 && id.indexOf('"') >= 0)
        {
            return null;
        }
        try
        {
            // Searching from the document node lets the root element match too; only the first
            // match in document order is returned.
            res = XPath.selectNodeList (gDocument, "//*[@id="+quote+id+quote+"]");
        }
        catch (Exception e)
        {
            // Errors and misses both give null.
            return null;
        }
        if (res.getLength() == 0)
        {
            return null;
        }
        return res.item(0);
    }
    /**
     * Gets the first element which is identified by its "id" attribute<br>
     * code: <code>
     * XML xml = new XML(new File("~/config.xml"),null);<br>
     * Element n = xml.getElementById(id);<br>
     * </code>
     * @param id the value of the id attribute
     * @return Element element which is identified by the id, null if not found
     */
    public Element getElementById (String id)
    {
        return (Element) getNodeById (id);
    }


    /**
     * Sets the element which is identified by the element-ID (id=....) Visible
     * by setting its attribute visible="true", example: 
     * <codeArea xml:space="preserve" layout="code">
     *     <output id="Output1" element="square" inv_color="yellow" visible="true"/>
     *     <output id="Output2" element="circle" inv_color="red" visible="false"/>
     * </codeArea>
     * @param id the id of the element which we enable
     */
    public void setVisible(String id)
    {
        setVisible(id, true);
    }

    /**
     * Sets the attribute visible of the element which is identified by the element-ID (id=....)
     * to "true" or "false", example: 
     * <codeArea xml:space="preserve" layout="code">
     *     <output id="Output1" element="square" inv_color="yellow" visible="false"/>
     *     <output id="Output2" element="circle" inv_color="red" visible="false"/>
     * </codeArea>
     * @param id the id of the element which we enable
     * @param show if you want the element to show or not (false = hide)
     */
    public void setVisible(String id, boolean show)
    {
        // An unknown id leaves the document unchanged.
        Element n = getElementById (id);
        if (n != null)
        {
            if (show)
            {
                // The attribute holds the string "true" or "false"; getVisible() returns it as it
                // stands.
                n.setAttribute ("visible","true");
            }
            else
            {
                n.setAttribute ("visible","false");
            }
        }
    }

    /**
     * Is the given node visible or has enabled?
     * @param id of the node
     * @return String the value of the attribute (visible) of the given id node, null if not found
     */
    public String getVisible(String id)
    {
        Element n = getElementById (id);
        if (n != null)
        {
            // Returns "" when the element exists without a visible attribute; null only when no
            // element has the id.
            return n.getAttribute ("visible");
        }
        return null;
    }

    /**
     * Sets the value of an attribute of a xml tag
     * @param id of the xml node
     * @param attribut of the node
     * @param value which is set to this attribute
     */
    public void setAttributeById(String id, String attribut, String value)
    {
        Element n = getElementById (id);
        if (n != null)
        {
            if (attribut != null)
            {
                // A null attribute name is skipped without error.
                n.setAttribute (attribut, value);
            }
        }
    }

    /**
     * Gets the value of an attribute of a xml tag
     * @param id of the xml node
     * @param attribut of the node
     * @return the value of the given id in the xml file or null
     */
    public String getAttributeById(String id, String attribut)
    {
        Element n = getElementById (id);
        if (n != null)
        {
            if (attribut != null)
            {
                return n.getAttribute (attribut);
            }
        }
        return null;
    }

    /**
     * Replaces the content of the node with the given id by a new text
     * @param id id of the node
     * @param value the string which is set
     */
    public void setText (String id, String value)
    {
        Element n = getElementById (id);
        if (n != null)
        {
            // A null value leaves the existing content untouched instead of clearing it.
            if (value != null)
            {
                NodeList list = n.getChildNodes();
                // Children are removed from the end because the NodeList is live; removing from
                // index 0 upward would shift the rest and skip every second node.
                for (int a=list.getLength()-1;a>=0;a--)
                {
                    n.removeChild(list.item(a));
                }
                // The value becomes one text node, so markup in it is stored as literal
                // characters, not parsed.
                n.appendChild (gDocument.createTextNode (value));
            }
        }
    }

    /**
     * Gets the text which is set in this node
     * @param id id of the node in the xml file
     * @return the value of this xml node, null if not found
     */
    public String getText (String id)
    {
        Node n = getNodeById (id);
        if (n == null)
            return null;
        return Common.getNodeValue (n);
    }

    /**
     * Get the root element of the xml file
     * @return Node the root for this XML
     */
    public Node getRoot ()
    {
        return gDocument.getDocumentElement ();
    }

    /**
     * Appends the a new root node in the xml document
     * @param nname node name of the new root node
     * @return Node the new root node
     */
    public Node setRoot (String nname)
    {
        // DOM allows only one document element, so this throws a DOMException
        // (HIERARCHY_REQUEST_ERR) when a root already exists.
        return gDocument.appendChild(gDocument.createElement(nname));
    }

    public String toString()
    {
    	return Common.toString(gDocument);
    }

    /**
     * Helping method: Sets the result type of the transformation
     * @param ResultType the result type of the transformation
     */
    public void setResultType(int ResultType)
    {
        if (gTransformer == null)
        {
            gTransformer = new Transformer();
        }
        gTransformer.setResultType(ResultType);
    }

    /**
     * Helping method: Gets the result type of the transformation
     * @return result type of the transformation
     */
    public int getResultType()
    {
        if (gTransformer == null)
        {
            // Reading the result type also creates the transformer, after which
            // getResultDocument() and getResultString() no longer return null early.
            gTransformer = new Transformer();
        }
        return gTransformer.getResultType();
    }

    /**
     * Returns a new xml object working on a copy of the document
     * @return XML clean and new created xml object
     * @throws XMLException if the new xml object cannot be created
     */
    public XML copy() throws XMLException
    {
    	// The copy is built with the default parameters, not with this object's gXMLParameter.
    	return new XML(Common.copy(gDocument));
    }

    /**
     * Returns a new xml object working on a copy of the document
     * @return XML clean and new created xml object, null on errors
     */
    public Object clone()
    {
        try
        {
            return new XML(Common.copy(gDocument));
        }
        catch(Exception e)
        {
            // Failures are swallowed, so clone() returns null where copy() would throw.
            return null;
        }
    }
    
    /**
     * Gets the XML Parameter container of the current XML
     * @return XMLParameter used for the current XML
     */
    public XMLParameter getXMLParameter()
    {
    	return this.gXMLParameter;
    }

    /**
     * Creates a Element form the current document
     * @param tag name of the new element
     * @return Element new created
     */
    public Element createElement(String tag)
    {
    	// The element belongs to this document but is not attached; the caller has to append it.
    	return this.gDocument.createElement(tag);
    }

    /**
     * Creates a Element form the current document
     * @param tag name of the new element
     * @param text content for the new element
     * @return Element new created
     */
    public Element createElement(String tag, String text)
    {
    	Element el = this.gDocument.createElement(tag);
    	// A null text gives an element with no children rather than an empty text node.
    	if(text != null)
    	{
    		el.appendChild(this.gDocument.createTextNode(text));
    	}
    	return el;
    }
}
