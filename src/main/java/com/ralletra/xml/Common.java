package com.ralletra.xml;

import com.ralletra.exception.XMLException;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Common {

	public Common() {
		super();
	}

	/**
	 *
	 * get(Name,initXML)
	 *
	 *
	 * @param _name
	 *            z.B. "controller.timeout"
	 * @return String
	 */
	final public static String get(final String _name, final XML _xml)
	throws XMLException {

		final String name = _name.replace('.', '/');
		return _xml.getNodeValue("/*/" + name);
	}

	/**
	 *
	 * getAttribute(Node)
	 * Methode, um einen Attributwert eines Node zu bekommen
	 *
	 * @param _node
	 *            (DOM-)Node
	 * @param _nodeProperty
	 *            Nodeeigenschaftsname
	 * @return String Nodeeigenschaftswert
	 */
	final public static String getAttribute(final Node _node,
			final String _nodeProperty) {
		final org.w3c.dom.NamedNodeMap attribute = _node.getAttributes();

		// Non-element nodes such as text nodes have no attribute map, so this returns null for
		// them.
		if (attribute == null) {
			return null;
		}
		org.w3c.dom.Node node = attribute.getNamedItem(_nodeProperty);

		if (node == null) {
			return null;
		}
		return node.getNodeValue();
	}

	/**
	 *
	 * getFirstLineNodeValue(Node)
	 * Methode, um ersten (Text)-NodeValue eines Node zu bekommen.
	 *
	 * @param _node
	 * (DOM-)Node
	 * @return String (Text)-Nodewert oder null
	 */
	final public static String getFirstLineNodeValue(final org.w3c.dom.Node _node) {
		org.w3c.dom.NodeList children = _node.getChildNodes();
		int len = children.getLength();
		if (len == 0) {
			return null;
		}
		for (int i = 0; i < len; i++) {
			// Only the first text child counts; CDATA sections and text in later children are
			// skipped.
			if( children.item(i).getNodeType() == Node.TEXT_NODE ) {
				return children.item(i).getNodeValue();
			}
		}
		return null;
	}

	/**
	 *
	 * getNodeName(Node)
	 * Methode, um den Nodenamen eines Node zu bekommen
	 *
	 *
	 * @param _node
	 * (DOM-)Node
	 * @return String Nodename
	 */
	final public static String getNodeName(final org.w3c.dom.Node _node) {
		return _node.getNodeName();
	}

	/**
	 *
	 * getNodeValue(Node)
	 * Methode, um den NodeValue eines Node zu bekommen
	 *
	 *
	 * @param _node
	 * (DOM-)Node
	 * @return String zusammengesetzte Textwerte der Kinder oder null
	 */
	final public static String getNodeValue(final org.w3c.dom.Node _node) {
		StringBuffer s = new StringBuffer();
		org.w3c.dom.NodeList children = _node.getChildNodes();

		int len = children.getLength();
		// Null when the node has no children at all, but an empty string when children exist and
		// none is a text node.
		if (len == 0) {
			return null;
		}
		for (int i = 0; i < len; i++) {
			Node child = children.item(i);
			// Only direct text children are joined; text inside nested elements is not included.
			if ((child != null) && (child.getNodeType() == Node.TEXT_NODE)) {
				s.append(child.getNodeValue());
			}
		}
		return s.toString();
	}

	/**
	 * getElementsByTagName(Node, String) Methode, um Elemente per XPath
	 * ausgehend von einem Knoten zu bekommen
	 *
	 * @param _node
	 * Startknoten
	 * @param _baum
	 * gesuchter Baum
	 * @return verkettete gesuchte Knoten
	 */
	final public static org.w3c.dom.NodeList getElementsByTagName(
			final org.w3c.dom.Node _node, final String _baum) {

		// Despite the name, the second argument is an XPath expression, not a tag name; any
		// evaluation failure yields null.
		try {
			return (com.ralletra.xml.xpath.XPath.selectNodeList(_node, _baum));
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * toString(Document),
	 * Methode, um ein Document in einen String zu konvertieren
	 */
	final public static String toString(final Document _doc) {
		final StringWriter output = new StringWriter();
		final StreamResult result = new StreamResult(output);
		Source src;
		// Any transformer failure leads to the null return below rather than an exception.
		try {
			src = new DOMSource(_doc);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;

			// A transformer without a stylesheet performs the identity transformation, serialising
			// the document unchanged.
			transformer = tf.newTransformer();
			transformer.transform(src, result);
			return output.toString();
		} catch (final Exception e) {
		}
		return null;
	}

	/**
	 *
	 * copy(doc), Methode, um
	 * ein Document zu kopieren (hierbei wird die Identitätstransformation verwendet)
	 *
	 * @param _doc
	 * zu kopierendes Document
	 * @return kopiertes Objekt
	 */
	final public static Document copy(final Document _doc) throws XMLException {
		Source src = new DOMSource(_doc);
		DOMResult result = new DOMResult();
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tf.newTransformer();
			transformer.transform(src, result);
		} catch (Exception e) {
			throw new XMLException(
					"XML.copy: Error while parsing document\n" + e);
		}
		// Given an empty DOMResult, the transform creates a fresh Document, so the copy shares no
		// nodes with the source.
		return (Document) result.getNode();
	}

	/**
	 *
	 * copy(XML), Methode, um die
	 * eigene XML-Klasse zu kopieren
	 *
	 * @param _xml
	 * zu kopierende Klasse
	 * @return kopiertes Objekt
	 */
	final public static XML copy(final XML _xml) throws XMLException {
		final Document doc = Common.copy(_xml.getDocument());
		// Only the document is copied into a new wrapper; other state of the source XML object is
		// not carried over.
		return new XML(doc);
	}

	/**
	 *
	 * getChildValue(Element, String), Methode, um den Wert des ersten Childs eines Elementes zu
	 * bekommen.
	 *
	 * @param _element
	 *            Startelement
	 * @param _xPath
	 *            gesuchter Pfad
	 * @return String Wert des ersten Childs, oder null wenn kein Child gefunden
	 *         wurde
	 */
	final public static String getChildValue(org.w3c.dom.Element _element,
			final String _xPath) {
		Node node;

		try {
			node = com.ralletra.xml.xpath.XPath.selectSingleNode(_element, _xPath);
		} catch (final Exception e) {
			return null;
		}

		if (node == null) {
			return null;
		}

		node = node.getFirstChild();
		// The first child may be an element, in which case the returned value is null.
		if (node == null) {
			return null;
		}

		return node.getNodeValue();
	}

	/**
	 *
	 * createEmptyDocument(),
	 * Methode, um ein leeres Document zu bekommen
	 *
	 * @return leeres Document
	 */
	final public static Document createEmptyDocument() throws XMLException {
		try {
			// Default factory settings are used, so the builder is not namespace aware.
			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
			.newInstance();
			final DocumentBuilder documentBuilder = documentBuilderFactory
			.newDocumentBuilder();
			return documentBuilder.newDocument();
		} catch (final Exception e) {
			throw new XMLException(
					"XML.createEmptyDocument: Error while getting instance\n"
					+ e);
		}
	}

}
